/*
 * Integration test that prints whether the DAO finds a last NLO document for community 1; it
 * passes whenever no exception is thrown.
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

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.DokumentDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class DokumentNLOTest {

    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private DokumentDAO dokumentDAO;

    // This method has no @Transactional, so the listener opens no test transaction around it; the
    // lookups run in whatever transactions the DAOs start, and nothing is rolled back afterwards.
    @Test
    public void test() {
        // Depends on a community with id 1 being present in the configured database.
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(1);
        DokumentNLO dokument = dokumentDAO.ostatniDokumentNLO(wspolnota);
        System.out.println(dokument != null);
    }
}
