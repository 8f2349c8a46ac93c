/*
 * Integration test that loads PlanKont 1, fetches every Wpis for it through WpisDAO, and logs the
 * date of each entry's Transakcja next to the entry id. There is no @Transactional on the method,
 * so no test transaction wraps the calls. Each DAO call runs in whatever transaction the DAO layer
 * provides, and reaching getTransakcja() happens outside any test-managed transaction. Nothing is
 * asserted.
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

import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.WpisDAO;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Wpis;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class WpisDAOTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private WpisDAO wpisDAO;
	
	@Autowired
	private PlanKontDAO planKontDAO;
	
	@Test
	public void test() throws SystemException, NotSupportedException,
			SecurityException, IllegalStateException, RollbackException,
			HeuristicMixedException, HeuristicRollbackException {
		
		PlanKont planKont = planKontDAO.znajdzPoId(1);
		
		List<Wpis> wpisy = wpisDAO.znajdzWszystkie(planKont);
		for (Wpis wpis: wpisy) {
			// Each Wpis is followed to its Transakcja to read the date. Lines appear only when
			// debug logging is enabled for this class's logger, which is named after getClass().
			logger.debug(wpis.getTransakcja().getDataOperacji() + "/" + wpis.getId());
		}
	}

}
