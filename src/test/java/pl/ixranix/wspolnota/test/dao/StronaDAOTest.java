/*
 * Integration test that loads Wspolnota 1 and prints each Strona it holds. Although the class is
 * named after Strona, it reaches those records only through WspolnotaDAO and the getStrony()
 * collection. The read runs inside a Spring test transaction that is rolled back by default at the
 * end.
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

import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class StronaDAOTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private WspolnotaDAO wspolnotaDAO;
	
	@Test
	@Transactional
	public void test() throws NotSupportedException, SystemException {
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(1);
		// Each element is printed through its toString(). An empty collection prints nothing, and
		// the test still passes.
		for (Strona strona: wspolnota.getStrony()) {
			System.out.println(strona);
		}
	}

}
