package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.fk.Konto;
import pl.ixranix.wspolnota.model.fk.PlanKont;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z kontami księgowymi.
 */
public interface KontoDAO extends GenericDAO<Konto, Integer> {

    /**
     * Zwraca konto pasujące podanym planie kont oraz numerze.
     *
     *
     * @param planKont Plan kont.
     * @param numer    Numer konta.
     * @return         Odnalezione konto lub null, jeśli nie znaleziono.
     */
    Konto znajdzPoNumerze(PlanKont planKont, String numer);

    /**
     * Zwraca konto pasujące podanym identyfikatorze planu kont oraz numerze.
     *
     * 
     * @param idPlanKont Identyfikator planu kont.
     * @param numer      Numer konta.
     * @return           Odnalezione konto lub null, jeśli nie znaleziono.
     */
    Konto znajdzPoNumerze(Integer idPlanKont, String numer);

    /**
     * Zwraca konta z podanego planu kont, spełniające zadaną frazę.
     *
     *
     * @param idPlanKont Identyfikator planu kont.
     * @param fraza      Fraza.
     * @return           Lista kont.
     */
    List<Konto> podpowiedz(Integer idPlanKont, String fraza);

    /**
     * Zwraca konta z podanego planu kont, mające identyfikator większy
     * niż podany.
     *
     *
     * @param idPlanKont        Identyfikator planu kont.
     * @param idOstatniePobranegoKonta Identyfikator ostatniego pobranego konta.
     * @return                  Lista kont.
     */
    List<Konto> podpowiedz(Integer idPlanKont, Integer idOstatniePobranegoKonta);
}
