/*
 * Registers a transactional Spring bean named algorytmSkladnikaRozliczeniaDAO that adds nothing to
 * GenericDAOImpl for the AlgorytmSkladnikaRozliczenia entity, so every operation is inherited.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;

@Service("algorytmSkladnikaRozliczeniaDAO")
@Repository
@Transactional
public class AlgorytmSkladnikaRozliczeniaDAOImpl extends GenericDAOImpl<AlgorytmSkladnikaRozliczenia, Integer> implements AlgorytmSkladnikaRozliczeniaDAO {

}
