/*
 * Builds the running balance of party 1 from its ledger entries. Entries are grouped by an
 * effective date, debits (Wn) are added and credits (Ma) subtracted, and the balance reached after
 * each date is recorded. Both the groups and the balance history print in ascending date order,
 * which the TreeMap keys provide.
 */
package pl.ixranix.wspolnota.test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.transaction.TransactionConfiguration;
import org.springframework.test.context.transaction.TransactionalTestExecutionListener;

import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.fk.WpisDAO;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.fk.Wpis;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"file:src/main/webapp/WEB-INF/config/data-access-config.xml"})
@TransactionConfiguration
@TestExecutionListeners({DependencyInjectionTestExecutionListener.class, TransactionalTestExecutionListener.class})
public class NaliczanieOdsetekTest {

    @Autowired
    private StronaDAO stronaDAO;
    @Autowired
    private WpisDAO wpisDAO;

    @Test
    public void test() {
        NavigableMap<Date, List<Wpis>> wpisyWgEfektwnychDat = new TreeMap<Date, List<Wpis>>();
        Strona strona = stronaDAO.znajdzPoId(1);
        for (Wpis wpis : wpisDAO.znajdzDlaStrony(strona)) {
            Date terminPlatnosci = wpis.getTransakcja().getDokument().getTerminPlatnosci();
            Date dataOperacji = wpis.getTransakcja().getDataOperacji();
            // The payment due date of the entry's document wins, and the operation date is used
            // only when it is null; a null effective date would make the TreeMap throw.
            Date efektywnaData = terminPlatnosci != null ? terminPlatnosci : dataOperacji;
            if (!wpisyWgEfektwnychDat.containsKey(efektywnaData)) {
                wpisyWgEfektwnychDat.put(efektywnaData, new ArrayList<Wpis>());
            }
            wpisyWgEfektwnychDat.get(efektywnaData).add(wpis);
        }
        for (Date efektywnaData : wpisyWgEfektwnychDat.keySet()) {
            System.out.print(efektywnaData + ":");
            for (Wpis wpis : wpisyWgEfektwnychDat.get(efektywnaData)) {
                System.out.print(" {" + wpis.getKwotaWn() + ", " + wpis.getKwotaMa() + "}");
            }
            System.out.println();
        }
        // BigDecimal is immutable, so each add or subtract must be assigned back.
        BigDecimal suma = BigDecimal.ZERO;
        NavigableMap<Date, BigDecimal> historiaNaleznosci = new TreeMap<Date, BigDecimal>();
        for (Date efektywnaData : wpisyWgEfektwnychDat.keySet()) {
            for (Wpis wpis : wpisyWgEfektwnychDat.get(efektywnaData)) {
                // A null amount counts as zero on that side.
                if (wpis.getKwotaWn() != null) {
                    suma = suma.add(wpis.getKwotaWn());
                }
                if (wpis.getKwotaMa() != null) {
                    suma = suma.subtract(wpis.getKwotaMa());
                }
            }
            // The value is cumulative over all earlier dates, not this date's own total. For
            // example, entries dated D1 {100, null} and D2 {null, 30}, {20, null} give D1 = 100
            // and D2 = 100 - 30 + 20 = 90.
            historiaNaleznosci.put(efektywnaData, suma);
        }
        for (Date efektywnaData : historiaNaleznosci.keySet()) {
            System.out.println(efektywnaData + ": " + historiaNaleznosci.get(efektywnaData));
        }
    }
}
