/*
 * Queries Dokument and DokumentNLO entities by community, accounting year or month, reaching the
 * year and community through the document's miesiac and its rok. Most methods are single JPQL
 * statements. znajdzZFiltrowaniem instead unwraps the Hibernate Session and builds a Criteria
 * query from whichever fields of a sample Dokument are set. Single-row lookups map
 * NoResultException to null, and the latest DokumentNLO is found by ordering on dataDo and taking
 * one row.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import javax.persistence.NoResultException;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.Miesiac;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.model.fk.dokumenty.Dokument;
import pl.ixranix.wspolnota.model.fk.dokumenty.DokumentNLO;

/**
 * Warstwa dostępu do danych zorientowana na operacje związane
 * z dokumentami księgowymi.
 */
@Service("dokumentDAO")
@Repository
@Transactional
public class DokumentDAOImpl extends GenericDAOImpl<Dokument, Integer> implements DokumentDAO {

    @Override
    public List<Dokument> znajdzWszystkie(Wspolnota wspolnota) {
        // Unordered; returns the documents of every year of the community.
        return getEntityManager().createQuery("FROM Dokument WHERE miesiac.rok.wspolnota.id = :idWspolnoty")
                .setParameter("idWspolnoty", wspolnota.getId())
                .getResultList();
    }

    @Override
    public List<Dokument> znajdz(Rok rok) {
        return getEntityManager().createQuery("FROM Dokument WHERE miesiac.rok.id = :idRoku")
                .setParameter("idRoku", rok.getId())
                .getResultList();
    }

    @Override
    public List<Dokument> znajdzZFiltrowaniem(Rok rok, Dokument d) {
        // getDelegate exposes the Hibernate Session behind the JPA entity manager, and the
        // Criteria API used below needs that Session.
        Session s = (Session) this.getEntityManager().getDelegate();
        // DISTINCT_ROOT_ENTITY removes repeated Dokument instances that the alias joins could
        // otherwise put in the list.
        Criteria c = s.createCriteria(Dokument.class).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        // Each null field of the sample is skipped, so a sample with every filter null returns all
        // documents of the year.
        if (d.getDataWprowadzenia() != null) {
            c.add(Restrictions.eq("dataWprowadzenia", d.getDataWprowadzenia()));
        }
        // The Od and Do dates bound dataWprowadzenia inclusively on both sides and can be combined
        // with the exact date above.
        if (d.getDataWprowadzeniaOd() != null) {
            c.add(Restrictions.ge("dataWprowadzenia", d.getDataWprowadzeniaOd()));
        }
        if (d.getDataWprowadzeniaDo() != null) {
            c.add(Restrictions.le("dataWprowadzenia", d.getDataWprowadzeniaDo()));
        }
        if (d.getNumer() != null) {
            // Case-insensitive substring match, so "fv" matches a number such as "FV/01".
            c.add(Restrictions.ilike("numer", d.getNumer(), MatchMode.ANYWHERE));
        }
        if (d.getTytul() != null) {
            c.add(Restrictions.ilike("tytul", d.getTytul(), MatchMode.ANYWHERE));
        }
        if (d.getKlasaDokumentu() != null) {
            // The alias joins klasaDokumentu so that its id can be compared with the id of the
            // sample's class.
            c.createAlias("klasaDokumentu", "kd");
            c.add(Restrictions.eq("kd.id", d.getKlasaDokumentu().getId()));
        }
        // The year restriction is always applied, through aliases for miesiac and its rok, so rok
        // must be non-null.
        c.createAlias("miesiac", "m");
        c.createAlias("m.rok", "r");
        c.add(Restrictions.eq("r.id", rok.getId()));

        try {
            return c.list();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<Dokument> znajdz(Miesiac m) {
        return getEntityManager().createQuery("FROM Dokument WHERE miesiac.id = :idMiesiaca")
                .setParameter("idMiesiaca", m.getId())
                .getResultList();
    }

    @Override
    public Dokument znajdzPoNumerze(Wspolnota wspolnota, String numerDokumentu) {
        try {
            // Both sides are lower-cased, the stored number in the query and the argument in Java,
            // so the match ignores case and numerDokumentu must be non-null. Two matches raise
            // NonUniqueResultException, which is not caught.
            return (Dokument) getEntityManager().createQuery("FROM Dokument WHERE miesiac.rok.wspolnota.id = :idWspolnoty AND lower(numer) = :numer")
                    .setParameter("idWspolnoty", wspolnota.getId())
                    .setParameter("numer", numerDokumentu.toLowerCase())
                    .getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public Dokument znajdzBilansOtwarcia(Rok rok) {
        try {
            // The class id is compared with the literal 'DokumentBO'. A second such document in
            // the same year makes getSingleResult throw NonUniqueResultException.
            return (Dokument) getEntityManager().createQuery("FROM Dokument WHERE miesiac.rok.id = :idRoku AND klasaDokumentu.id = 'DokumentBO'")
                    .setParameter("idRoku", rok.getId())
                    .getSingleResult();
        } catch (NoResultException e) {
            return null;
        }
    }

    @Override
    public List<DokumentNLO> znajdzNaliczeniaOdsetek(Rok rok) {
        // Newest first by dataDo.
        return getEntityManager().createQuery("FROM DokumentNLO WHERE miesiac.rok.id = :idRoku ORDER BY dataDo DESC", DokumentNLO.class)
                .setParameter("idRoku", rok.getId())
                .getResultList();
    }

    @Override
    public DokumentNLO ostatniDokumentNLO(Wspolnota wspolnota) {
        // Descending dataDo with setMaxResults(1) fetches only the latest document. Reading a list
        // instead of calling getSingleResult avoids an exception when the community has none.
        List<DokumentNLO> dokumenty = getEntityManager().createQuery("FROM DokumentNLO WHERE miesiac.rok.wspolnota.id = :idWspolnoty ORDER BY dataDo DESC", DokumentNLO.class)
                .setParameter("idWspolnoty", wspolnota.getId())
                .setMaxResults(1)
                .getResultList();
        return !dokumenty.isEmpty() ? dokumenty.get(0) : null;
    }
}
