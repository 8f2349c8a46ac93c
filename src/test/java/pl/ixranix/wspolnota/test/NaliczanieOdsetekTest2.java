/*
 * Cuts the balance history for id 1 to the interval from 2011-01-01 up to 2011-01-02. It prints
 * each segment of constant balance with its start, end, balance and day count.
 */
package pl.ixranix.wspolnota.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.NavigableMap;

import org.apache.commons.lang.ObjectUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;

import pl.ixranix.wspolnota.dao.fk.WpisDAO;
import pl.ixranix.wspolnota.utils.DateUtils;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class NaliczanieOdsetekTest2 {

    @Autowired
    private WpisDAO wpisDAO;

    @Test
    public void test() {
        NavigableMap<Date, BigDecimal> historiaNaleznosci = wpisDAO.historiaNaleznosci(1);

        Date dataOd = DateUtils.parse("2011-01-01");
        Date dataDo = DateUtils.parse("2011-01-02");

        // floorKey picks the last change on or before dataOd, so the balance already in force at
        // the start is included; with no earlier change, the slice starts at dataOd itself.
        Date _dataOd = (Date) ObjectUtils.defaultIfNull(historiaNaleznosci.floorKey(dataOd), dataOd);
        NavigableMap<Date, BigDecimal> podhistoriaNaleznosci = historiaNaleznosci.subMap(_dataOd, true, dataDo, false);
        for (Date d : podhistoriaNaleznosci.navigableKeySet()) {
            // A segment that began before the interval is clipped to start at dataOd.
            Date d0 = d.before(dataOd) ? dataOd : d;
            Date d1 = podhistoriaNaleznosci.higherKey(d);
            // A segment ends at the next change, or at dataDo for the last one. Example: a single
            // change on 2010-12-20 with balance 500 prints 2011-01-01, 2011-01-02: 500.
            d1 = d1 != null && !d1.after(dataDo) ? d1 : dataDo;
            System.out.println(DateUtils.format(d0) + ", " + DateUtils.format(d1) + ": " + podhistoriaNaleznosci.get(d));
            System.out.println(DateUtils.dniPomiedzy(d0, d1));
        }
    }
}
