/*
 * Registers a transactional Spring bean named algorytmSkladnikaZaliczkiDAO that adds nothing to
 * GenericDAOImpl for the AlgorytmSkladnikaZaliczki entity, so every operation is inherited.
 */
package pl.ixranix.wspolnota.dao.oplaty;

import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pl.ixranix.wspolnota.dao.generic.GenericDAOImpl;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;

@Service("algorytmSkladnikaZaliczkiDAO")
@Repository
@Transactional
public class AlgorytmSkladnikaZaliczkiDAOImpl extends GenericDAOImpl<AlgorytmSkladnikaZaliczki, Integer> implements AlgorytmSkladnikaZaliczkiDAO {

}
