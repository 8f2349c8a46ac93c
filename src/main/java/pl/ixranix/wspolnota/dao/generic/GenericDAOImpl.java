/*
 * Shared JPA persistence for entity DAOs: a subclass fixes the entity and key types, the
 * constructor reads the entity class from them, and each operation delegates to the injected
 * EntityManager inside the transaction declared on the class.
 */
package pl.ixranix.wspolnota.dao.generic;

import java.lang.reflect.ParameterizedType;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class GenericDAOImpl<T, ID> implements GenericDAO<T, ID> {

	@PersistenceContext
	private EntityManager entityManager;

	private final Class<T> klasa;

	@SuppressWarnings("unchecked")
	public GenericDAOImpl() {
		// Works only for a subclass that extends GenericDAOImpl with concrete type arguments: X
		// extends GenericDAOImpl<Jednostka, Integer> yields Jednostka.class. A raw or
		// still-generic subclass makes this cast fail when the DAO is created.
		klasa = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	protected EntityManager getEntityManager() {
		return entityManager;
	}

	@Override
	public void zapisz(T t) {
		entityManager.persist(t);
	}

	@Override
	public void usun(T t) {
		// remove accepts only a managed instance, so a detached one is merged first and its
		// managed copy is removed.
		entityManager.remove(entityManager.contains(t) ? t : entityManager.merge(t));
	}

	@Override
	public void usunPoId(ID id) {
		// Called from inside this class, znajdzPoId runs in this method's transaction; its
		// readOnly setting applies only to calls made through the Spring proxy.
		usun(znajdzPoId(id));
	}

	@Override
	public void odswiez(T t) {
		entityManager.refresh(t);
	}

	@Override
	public void odlacz(T t) {
		entityManager.detach(t);
	}

	@Override
	public T uaktualnij(T t) {
		return entityManager.merge(t);
	}

	/** Read only, so a lookup (e.g. by an editor while a form binds) flushes no half-bound entity. */
	@Override
	@Transactional(readOnly = true)
	public T znajdzPoId(ID id) {
		return entityManager.find(klasa, id);
	}

}
