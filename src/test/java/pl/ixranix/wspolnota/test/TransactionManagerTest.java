/*
 * Checks programmatic transaction handling. It changes the name of community 1 inside a manually
 * started transaction, flushes the change and rolls back, then loads the community again so the
 * two printed names can be compared. The method carries no @Transactional, so the only transaction
 * involved is the one it starts.
 */
package pl.ixranix.wspolnota.test;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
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
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class TransactionManagerTest {

    @Autowired
    private WspolnotaDAO wspolnotaDAO;
    @Autowired
    private PlatformTransactionManager transactionManager;

    @Test
    public void test() throws SystemException, NotSupportedException, SecurityException, IllegalStateException, RollbackException, HeuristicMixedException, HeuristicRollbackException {
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        // REQUIRED joins a running transaction if there is one; with none here, getTransaction
        // begins a new one.
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        TransactionStatus status = transactionManager.getTransaction(def);
        Wspolnota wspolnota = null;
        wspolnota = wspolnotaDAO.znajdzPoId(1);
        wspolnota.setNazwa("nowaNazwa");
        System.out.println(wspolnota.getNazwa());
        // Flushing sends the pending update to the database inside the transaction, so the
        // rollback has to undo a written row, not merely drop unsent changes.
        status.flush();
        transactionManager.rollback(status);
        // This lookup runs after the transaction has completed, outside it.
        wspolnota = wspolnotaDAO.znajdzPoId(1);
        System.out.println(wspolnota.getNazwa());
    }
}
