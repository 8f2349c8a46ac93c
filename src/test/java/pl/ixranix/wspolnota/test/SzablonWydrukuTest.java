/*
 * For every Wydruk value, copies the header, title, summary and footer of community 1's template
 * into the base template and saves it. The method has no @Transactional, so the test framework
 * does not roll these updates back.
 */
package pl.ixranix.wspolnota.test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;

import pl.ixranix.wspolnota.dao.SzablonWydrukuDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.SzablonWydruku;
import pl.ixranix.wspolnota.model.Wydruk;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class SzablonWydrukuTest {

    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private SzablonWydrukuDAO szablonWydrukuDAO;

    @Test
    public void test() {
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(1);
        for (Wydruk wydruk : Wydruk.values()) {
            SzablonWydruku szablonWydruku0 = szablonWydrukuDAO.znajdzPodstawowy(wydruk);
            // Both lookups must return a template for every Wydruk value, or the copying below
            // throws NullPointerException.
            SzablonWydruku szablonWydruku1 = szablonWydrukuDAO.znajdz(wydruk, wspolnota);

            szablonWydruku0.setNaglowek(szablonWydruku1.getNaglowek());
            szablonWydruku0.setTytul(szablonWydruku1.getTytul());
            szablonWydruku0.setPodsumowanie(szablonWydruku1.getPodsumowanie());
            szablonWydruku0.setStopka(szablonWydruku1.getStopka());
            // Only the four text parts change; the base template's other fields keep their values.
            szablonWydrukuDAO.uaktualnij(szablonWydruku0);
        }
    }
}
