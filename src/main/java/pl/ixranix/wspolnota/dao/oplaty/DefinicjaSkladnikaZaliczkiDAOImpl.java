/*
 * Spring-managed, transactional JPA implementation of DefinicjaSkladnikaZaliczkiDAO.
 * znajdzWszystkie runs a typed JPQL query for one community's definitions sorted by nazwa.
 * znajdzNierozliczane reuses that result and filters it in memory instead of issuing its own
 * query. znajdzPoNazwie looks up one definition by exact name within the community and returns
 * null when none exists.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.DefinicjaSkladnikaZaliczki;

@Service("definicjaSkladnikaZaliczkiDAO")
@Repository
@Transactional
public class DefinicjaSkladnikaZaliczkiDAOImpl extends GenericDAOImpl<DefinicjaSkladnikaZaliczki, Integer> implements DefinicjaSkladnikaZaliczkiDAO {

	@Override
	public List<DefinicjaSkladnikaZaliczki> znajdzWszystkie(Wspolnota wspolnota) {
		// Passing the entity class yields a TypedQuery, so no unchecked cast or warning
		// suppression is needed, unlike the other DAOs.
		TypedQuery<DefinicjaSkladnikaZaliczki> query = getEntityManager().createQuery("from DefinicjaSkladnikaZaliczki where wspolnota.id = :idWspolnoty order by nazwa", DefinicjaSkladnikaZaliczki.class);
		// Only the community id is bound, so wspolnota must be non-null; a community without
		// definitions gives an empty list.
		List<DefinicjaSkladnikaZaliczki> definicjeSkladnikowZaliczek = query.setParameter("idWspolnoty", wspolnota.getId()).getResultList();

		return definicjeSkladnikowZaliczek;
	}

	@Override
	public List<DefinicjaSkladnikaZaliczki> znajdzNierozliczane(Wspolnota wspolnota) {
		// A new list is built so that the query result is left unchanged; it stays empty when
		// every definition is already linked.
		List<DefinicjaSkladnikaZaliczki> nierozliczaneSkladnikaZaliczki = new ArrayList<DefinicjaSkladnikaZaliczki>();
		// Iterating the sorted query result keeps the nazwa order in the filtered list.
		for (DefinicjaSkladnikaZaliczki definicjaSkladnikaZaliczki : znajdzWszystkie(wspolnota)) {
			// Example: three definitions A, B and C, with only B linked to a
			// DefinicjaSkladnikaRozliczenia, return [A, C] in that order.
			if (definicjaSkladnikaZaliczki.getDefinicjaSkladnikaRozliczenia() == null) {
				nierozliczaneSkladnikaZaliczki.add(definicjaSkladnikaZaliczki);
			}
		}
		return nierozliczaneSkladnikaZaliczki;
	}

	//	metody finderowe

	@Override
	public DefinicjaSkladnikaZaliczki znajdzPoNazwie(Wspolnota wspolnota, String nazwa) {
		try {
			// Exact match on nazwa within the community; a duplicate name escapes as
			// NonUniqueResultException, because only the no-result case is caught.
			return getEntityManager().createQuery("from DefinicjaSkladnikaZaliczki where wspolnota.id = :idWspolnoty and nazwa = :nazwa", DefinicjaSkladnikaZaliczki.class).setParameter("idWspolnoty", wspolnota.getId()).setParameter("nazwa", nazwa).getSingleResult();
		} catch (NoResultException e) {
			// A missing definition becomes null, so callers must check the result.
			return null;
		}
	}
}
