/*
 * Times two ways of loading all accounts together with their party and its subject. One is a plain
 * query followed by navigation, the other a single query with fetch joins. Each test prints its
 * elapsed wall-clock milliseconds, which include the printing. Each also runs in its own
 * rolled-back transaction, which keeps the entity manager open while associations are navigated.
 */
package pl.ixranix.wspolnota.test;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Konto;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class JoinFetchTest {

    @PersistenceContext
    private EntityManager entityManager;

    @Test
    @Transactional
    public void test() throws NotSupportedException, SystemException {
        System.out.println("test1");
        long start = System.currentTimeMillis();
        // Associations this query does not load are fetched by separate queries as the loop
        // touches them.
        List<Konto> konta = entityManager.createQuery("select k from Konto k", Konto.class).getResultList();
        for (Konto konto : konta) {
            Strona strona = konto.getStrona();
            if (strona != null) {
                Podmiot podmiot = strona.getPodmiot();
                System.out.println(podmiot);
            }
        }
        long stop = System.currentTimeMillis();
        // The difference of two currentTimeMillis readings, so its resolution is coarse.
        System.out.println(stop - start);
    }

    @Test
    @Transactional
    public void test2() throws NotSupportedException, SystemException {
        System.out.println("test2");
        long start = System.currentTimeMillis();
        // The inner fetch joins drop every account lacking any of the joined associations, which
        // is why strona is not null-checked below. The left-joined podrzedne collection yields one
        // result row per child, so an account can appear more than once.
        List<Konto> konta = entityManager.createQuery("select k from Konto k left join fetch k.podrzedne kp join fetch k.nadrzedne kn join fetch k.zespol z join fetch k.planKont pk join fetch k.strona s join fetch s.podmiot p join fetch s.wspolnota w join fetch w.rejestrVATSprzedazy r", Konto.class).getResultList();
        for (Konto konto : konta) {
            Strona strona = konto.getStrona();
            Podmiot podmiot = strona.getPodmiot();
            System.out.println(podmiot);
        }
        long stop = System.currentTimeMillis();
        System.out.println(stop - start);
    }
}
