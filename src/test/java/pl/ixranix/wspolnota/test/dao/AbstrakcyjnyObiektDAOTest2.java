/*
 * Integration test that sets the NumerLokalu of object 1's address to "999" and saves the object
 * through the DAO. It loads test-data-access-config.xml rather than the main data-access config.
 * The method runs in a Spring test transaction that is rolled back by default at the end, so the
 * change does not persist. Nothing is asserted, and the test passes as long as loading and saving
 * throw nothing.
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

import pl.ixranix.wspolnota.dao.ewidencja.AbstrakcyjnyObiektDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/test-data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class AbstrakcyjnyObiektDAOTest2 {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
	
	@Test
	@Transactional
	public void test() throws NotSupportedException, SystemException {
		AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(1);
		// Object 1 must have a non-null address, or this line throws a NullPointerException.
		obiekt.getAdres().setNumerLokalu("999");
		abstrakcyjnyObiektDAO.zapisz(obiekt);
	}

}
