/*
 * Integration test that runs its own transaction by hand to see whether a rollback undoes a rename
 * that was already flushed. It starts a transaction through the injected
 * PlatformTransactionManager and renames the first Wspolnota. It then flushes and rolls back, and
 * reads the list again afterwards, logging the name before and after. No @Transactional is
 * present, so the test listener adds no transaction of its own. The finally block rolls back only
 * if the earlier steps did not.
 */
package pl.ixranix.wspolnota.test.dao;

import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class WspolnotaDAOTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	@Test
	public void test() throws SystemException, NotSupportedException,
			SecurityException, IllegalStateException, RollbackException,
			HeuristicMixedException, HeuristicRollbackException {
		// With no surrounding transaction, PROPAGATION_REQUIRED makes getTransaction start a new
		// one rather than join an existing one.
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		TransactionStatus status = transactionManager.getTransaction(def);
		try {
		
		List<Wspolnota> wspolnoty = wspolnotaDAO.znajdzWszystkie();
		// The list must hold at least one Wspolnota, or get(0) throws IndexOutOfBoundsException.
		wspolnoty.get(0).setNazwa("nowaNazwa");
		logger.debug(wspolnoty.get(0).getNazwa());
		// Flushing sends the pending rename to the database inside the open transaction, so the
		// rollback below has a written change to undo.
		status.flush();
		
		// The explicit rollback marks the status as completed. This is why the finally block skips
		// its own rollback on the normal path.
		transactionManager.rollback(status);
		
		// This read happens after the transaction has ended, so the logged name shows what the DAO
		// returns once the rename has been rolled back.
		wspolnoty = wspolnotaDAO.znajdzWszystkie();
		logger.debug(wspolnoty.get(0).getNazwa());
		
		} finally {
		// If an exception was thrown before the explicit rollback, this rolls back instead. The
		// isCompleted() check is needed because rolling back an already completed status makes
		// Spring throw an IllegalTransactionStateException.
		if (!status.isCompleted()) {
		transactionManager.rollback(status);
		}
		}
	}

}
