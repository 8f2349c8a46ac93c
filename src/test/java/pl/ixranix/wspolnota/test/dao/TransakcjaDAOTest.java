/*
 * Integration test that loads PlanKont 1, fetches every Transakcja for it through TransakcjaDAO,
 * and prints getDataOperacji() and the id of each. The method has no @Transactional annotation, so
 * the transactional listener opens no test transaction. Each DAO call therefore runs in whatever
 * transaction the DAO layer itself provides. The declared JTA and runtime exceptions are only
 * passed up to JUnit, which reports any of them as a failure.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;

import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.TransakcjaDAO;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Transakcja;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class TransakcjaDAOTest {
	
	@Autowired
	private TransakcjaDAO transakcjaDAO;
	
	@Autowired
	private PlanKontDAO planKontDAO;
	
	@Test
	public void test() throws SystemException, NotSupportedException,
			SecurityException, IllegalStateException, RollbackException,
			HeuristicMixedException, HeuristicRollbackException {
		
		PlanKont planKont = planKontDAO.znajdzPoId(1);
		
		List<Transakcja> transakcje = transakcjaDAO.znajdzWszystkie(planKont);
		for (Transakcja transakcja: transakcje) {
			// Each line holds the date as printed by its toString(), a slash and then the id.
			// Nothing is asserted, and an empty list prints nothing.
			System.out.println(transakcja.getDataOperacji() + "/" + transakcja.getId());
		}
	}

}
