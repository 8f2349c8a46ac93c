/*
 * Runs JPQL queries over Strona entities through the entity manager inherited from GenericDAOImpl.
 * It can filter by community and by the group of the linked Podmiot, or by the Podmiot alone. Each
 * method builds one query, binds parameters taken from the passed entities and returns the whole
 * result list. znajdzPodobne turns the fields of a sample Strona into LIKE patterns, so a partly
 * filled sample still finds matching rows.
 */
package pl.ixranix.wspolnota.dao.ewidencja;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * ze stronami wspólnot.
 */
@Service("stronaDAO")
@Repository
@Transactional
public class StronaDAOImpl extends GenericDAOImpl<Strona, Integer> implements StronaDAO {

    @Override
    public List<Strona> znajdz(Grupa grupa, Wspolnota wspolnota) {
        // The group is compared as an entity and the community by id, so wspolnota must be
        // non-null; results are sorted by podmiot name.
        return getEntityManager().createQuery(
                "from Strona where wspolnota.id = :idWspolnoty"
                + " and podmiot.grupa = :grupa"
                + " order by podmiot.nazwa",
                Strona.class)
                .setParameter("idWspolnoty", wspolnota.getId())
                .setParameter("grupa", grupa)
                .getResultList();
    }

    @Override
    public List<Strona> znajdzPodobne(Strona strona) {
        // The sample's wspolnota and podmiot must both be non-null, since their getters are called
        // below.
        final Wspolnota wspolnota = strona.getWspolnota();
        final Podmiot podmiot = strona.getPodmiot();
        // A null name becomes an empty string, giving "%%", which matches any non-null name;
        // otherwise "Kowal" becomes "%kowal%" and is compared with the lower-cased name.
        final String nazwa = new StringBuilder("%")
                .append(StringUtils.defaultString(podmiot.getNazwa()).toLowerCase())
                .append("%")
                .toString();
        // Each run of whitespace becomes a wildcard, so "Lipowa 5" gives "%lipowa%5%", which
        // matches the joined "street house flat" string built in the query.
        final String adresFiltr = new StringBuilder("%")
                .append(StringUtils.defaultString(podmiot.getAdresFiltr()).toLowerCase().replaceAll("\\s+", "%"))
                .append("%")
                .toString();
        // getTelefon() must not return null. A set number acts as a prefix, so 123 gives "123%";
        // with no number the pattern is empty, so only rows with a null or empty phone number
        // match.
        final String telefon = podmiot.getTelefon().getNumer() != null
                ? new StringBuilder(String.valueOf(podmiot.getTelefon().getNumer()))
                .append("%")
                .toString()
                : "";
        // An empty numer turns the number condition off through the ":numer = ''" branch; any
        // other value must match exactly.
        final String numer = StringUtils.defaultString(podmiot.getNumer());
        // The join alias p lets the address and phone paths be compared, and coalesce on the flat
        // number stops the concatenation from becoming null when there is no flat.
        return getEntityManager()
                .createQuery("select s"
                        + " from Strona s join s.podmiot p"
                        + " where s.wspolnota.id = :idWspolnoty"
                        + " and p.grupa = :grupa"
                        + " and lower(p.nazwa) like :nazwa"
                        + " and lower(concat(p.adres.ulica, ' ', p.adres.numerDomu, ' ', coalesce(p.adres.numerLokalu, ''))) like :adresFiltr"
                        + " and (coalesce(p.telefon.numer, '') like :telefon)"
                        + " and (:numer = ''"
                        + " or p.numer = :numer)", Strona.class)
                .setParameter("idWspolnoty", wspolnota.getId())
                .setParameter("grupa", podmiot.getGrupa())
                .setParameter("nazwa", nazwa)
                .setParameter("adresFiltr", adresFiltr)
                .setParameter("telefon", telefon)
                .setParameter("numer", numer)
                .getResultList();
    }

    @Override
    public List<Strona> znajdz(Podmiot podmiot) {
        // Lists every Strona of the given podmiot across all communities, ordered by community
        // name.
        return getEntityManager().createQuery("from Strona where podmiot.id = :idPodmiotu order by wspolnota.nazwa", Strona.class)
                .setParameter("idPodmiotu", podmiot.getId())
                .getResultList();
    }
}
