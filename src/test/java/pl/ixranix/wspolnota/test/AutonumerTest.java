/*
 * Integration test that prints the number Auto generates for community 1 with the arguments "nlz"
 * and "2010", framed by dashes. It asserts nothing, so the result must be checked by eye.
 */
package pl.ixranix.wspolnota.test;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.Auto;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class AutonumerTest {

    @Autowired
    private WspolnotaDAO wspolnotaDAO;

    @Test
    @Transactional
    public void test() throws NotSupportedException, SystemException {
        Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(1);
        Auto auto = new Auto(wspolnota);
        System.out.println("---");
        System.out.println(auto.numer("nlz", "2010"));
        System.out.println("---");
    }
}
