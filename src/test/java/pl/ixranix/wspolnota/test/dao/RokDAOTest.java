/*
 * Integration test that loads year 1 and prints each of its months with the first and last day the
 * month reports. Because of @Transactional, the whole loop runs inside one test transaction, which
 * is rolled back by default afterwards. The test only reads, so that rollback changes nothing.
 * Output goes to standard output, and nothing is asserted.
 */
package pl.ixranix.wspolnota.test.dao;

import javax.transaction.NotSupportedException;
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
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class RokDAOTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private RokDAO rokDAO;
	
	@Test
	@Transactional
	public void test() throws NotSupportedException, SystemException {
		Rok rok = rokDAO.znajdzPoId(1);
		// Months are printed in the order getMiesiace() returns them. An empty collection prints
		// nothing, and the test still passes.
		for (Miesiac miesiac: rok.getMiesiace()) {
			System.out.println(miesiac);
			System.out.println(miesiac.getPierwszyDzien());
			System.out.println(miesiac.getOstatniDzien());
		}
	}

}
