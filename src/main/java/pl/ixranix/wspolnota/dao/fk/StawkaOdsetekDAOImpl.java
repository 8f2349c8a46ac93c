/*
 * Transactional Spring DAO that lists a community's StawkaOdsetek records, filtered by community
 * id.
 */
package pl.ixranix.wspolnota.dao.fk;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.fk.StawkaOdsetek;

@Service("stawkaOdsetekDAO")
@Repository
@Transactional
public class StawkaOdsetekDAOImpl extends GenericDAOImpl<StawkaOdsetek, Integer> implements StawkaOdsetekDAO {

	@Override
	public List<StawkaOdsetek> znajdz(Integer idWspolnoty) {
		// Rates come back in ascending data order. An unknown community id gives an empty list.
		return getEntityManager().createQuery("FROM StawkaOdsetek WHERE wspolnota.id = :idWspolnoty ORDER BY data ASC").setParameter("idWspolnoty", idWspolnoty).getResultList();
    }

}
