package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import pl.ixranix.wspolnota.dao.generic.GenericDAO;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z dokumentami księgowymi.
 */
public interface DokumentDAO extends GenericDAO<Dokument, Integer> {

    /**
     * Zwraca listę wszystkich dokumentów wprowadzonych dla wskazanej wspólnoty.
     *
     *
     * @param wspolnota Wspólnota.
     * @return Lista dokumentów.
     */
    List<Dokument> znajdzWszystkie(Wspolnota wspolnota);

    /**
     * Zwraca listę dokumentów z podanego okresu obrachunkowego.
     *
     *
     * @param rok Okres obrachunkowy.
     * @return Lista dokumentów.
     */
    List<Dokument> znajdz(Rok rok);

    /**
     * Zwraca listę dokumentów z podanego miesiąca.
     *
     * 
     * @param m Miesiąc.
     * @return Lista dokumentów.
     */
    List<Dokument> znajdz(Miesiac m);

    /**
     * Zwraca dokument o wskazanym numerze.
     *
     *
     * @param wspolnota         Wspólnota.
     * @param numerDokumentu    Numer dokumentu.
     * @return                  Odnaleziony dokument lub null.
     */
    Dokument znajdzPoNumerze(Wspolnota wspolnota, String numerDokumentu);

    /**
     * Zwraca listę dokumentów według zadanego wzorca z podanego okresu obrachunkowego.
     *
     *
     * @param rok   Okres obrachunkowy.
     * @param d     Dokument wzorzec.
     * @return      Lista znalezionych dokumentów.
     */
    List<Dokument> znajdzZFiltrowaniem(Rok rok, Dokument d);

    /**
     * Zwraca dokument bilansu otwarcia dla wskazanego roku.
     *
     *
     * @param rok Okres obrachunkowy.
     * @return Odnaleziony dokument bilansu otwarcia lub null, jeśli nie znaleziono.
     */
    Dokument znajdzBilansOtwarcia(Rok rok);

    /**
     * Zwraca listę dokumentów naliczenia odsetek powiązanych z podanym rokiem obrachunkowym.
     *
     *
     * @param rok Rok obrachunkowy.
     * @return Lista odnalezionych dokumentów NLO.
     */
    List<DokumentNLO> znajdzNaliczeniaOdsetek(Rok rok);

    /**
     * Zwraca najnowszy dokument naliczenia odsetek dla wskazanej wspólnoty.
     *
     *
     * @param wspolnota Wspólnota.
     * @return Najnowszy dokument lub null, jeśli nie znaleziono.
     */
    DokumentNLO ostatniDokumentNLO(Wspolnota wspolnota);
}
