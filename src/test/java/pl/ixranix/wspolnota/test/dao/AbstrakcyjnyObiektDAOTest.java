/*
 * Integration test that saves two parameter values for one object, then asks that object to
 * resolve the parameter for each month of three years. It loads the Spring context from
 * data-access-config.xml and injects four DAOs. The method runs in a test-managed transaction,
 * which Spring rolls back by default when the test ends, so the saved values do not remain.
 * Results are printed rather than asserted.
 */
package pl.ixranix.wspolnota.test.dao;

import java.math.BigDecimal;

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
import pl.ixranix.wspolnota.dao.fk.MiesiacDAO;
import pl.ixranix.wspolnota.dao.parametry.AbstrakcyjnaWartoscParametruDAO;
import pl.ixranix.wspolnota.dao.parametry.ParametrDAO;
import pl.ixranix.wspolnota.model.ewidencja.AbstrakcyjnyObiekt;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.parametry.AbstrakcyjnaWartoscParametru;
import pl.ixranix.wspolnota.model.parametry.Parametr;
import pl.ixranix.wspolnota.model.parametry.WartoscParametru;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(
		locations = "file:src/main/webapp/WEB-INF/config/data-access-config.xml")
@TransactionConfiguration
@TestExecutionListeners({
		DependencyInjectionTestExecutionListener.class,
		TransactionalTestExecutionListener.class })
public class AbstrakcyjnyObiektDAOTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private AbstrakcyjnyObiektDAO abstrakcyjnyObiektDAO;
	
	@Autowired
	private ParametrDAO parametrDAO;
	
	@Autowired
	private AbstrakcyjnaWartoscParametruDAO wartoscParametruDAO;
	
	@Autowired
	private MiesiacDAO miesiacDAO;
	
	@Test
	@Transactional
	public void test() throws NotSupportedException, SystemException {
		// Records with fixed ids (object 1, parameter 5, months 1 and 5) must already exist in the
		// configured database.
		AbstrakcyjnyObiekt obiekt = abstrakcyjnyObiektDAO.znajdzPoId(1);
		Parametr parametr = parametrDAO.znajdzPoId(5);
		
		Miesiac miesiac = miesiacDAO.znajdzPoId(1);
		
		// Both values share the parameter and the object and differ only in month, so the lookups
		// below have two dated entries to choose between.
		WartoscParametru wartoscParametru = new WartoscParametru();
		wartoscParametru.setParametr(parametr);
		wartoscParametru.setObiekt(obiekt);
		wartoscParametru.setWartosc(new BigDecimal("0.1234"));
		wartoscParametru.setMiesiac(miesiac);
		wartoscParametruDAO.zapisz(wartoscParametru);
		
		Miesiac miesiac2 = miesiacDAO.znajdzPoId(5);
		
		WartoscParametru wartoscParametru2 = new WartoscParametru();
		wartoscParametru2.setParametr(parametr);
		wartoscParametru2.setObiekt(obiekt);
		wartoscParametru2.setWartosc(new BigDecimal("0.4321"));
		wartoscParametru2.setMiesiac(miesiac2);
		wartoscParametruDAO.zapisz(wartoscParametru2);
		
		// The object is fetched again after both saves, so the lookups run against the object as
		// the DAO returns it now.
		obiekt = abstrakcyjnyObiektDAO.znajdzPoId(1);
		
		// This year and month pair is transient and never loaded from the database. It is changed
		// in place at each step, so every lookup receives the same Miesiac instance with new
		// numbers.
		Rok r = new Rok();
		Miesiac m = new Miesiac();
		m.setRok(r);
		// Three years of twelve months give 36 lookups, from 2009/1 through 2011/12.
		for (Integer ri = 2009; ri <= 2011; ri++) {
			r.setNumer(ri);
			for (Integer mi = 1; mi <= 12; mi++) {
				m.setNumer(mi);
				AbstrakcyjnaWartoscParametru w = obiekt.getAbstrakcyjnaWartoscParametruRekurencyjnie(parametr, m);
				System.out.println(m.getIndeks() + ": " + w);
			}
		}
	}

}
