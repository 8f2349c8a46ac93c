/*
 * Generic data-access contract for an entity type T with key type ID; each entity DAO interface
 * here extends it with Integer keys.
 */
package pl.ixranix.wspolnota.dao.generic;

public interface GenericDAO <T, ID>{
    public void zapisz(T t);

    public void usun(T t);

    public void usunPoId(ID id);

    public void odswiez(T t);

    public void odlacz(T t);

    public T uaktualnij(T t);

    public T znajdzPoId(ID id);
}
