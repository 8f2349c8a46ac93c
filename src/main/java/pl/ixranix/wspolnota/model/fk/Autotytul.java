/*
 * Persistent rule that pairs a wn account pattern and a ma account pattern with a title template.
 * Bean validation rejects any of the three when null or empty, and shows the Polish message given
 * on that field.
 */
package pl.ixranix.wspolnota.model.fk;

import javax.persistence.Entity;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class Autotytul extends DomainObject {

    /**
     * Only emptiness is checked here. The pattern syntax is not validated by this class.
     */
    @NotEmpty(message = "Nie wprowadzono wzorca konta wn.")
    private String wzorzecKontaWn;
    @NotEmpty(message = "Nie wprowadzono wzorca konta ma.")
    private String wzorzecKontaMa;
    @NotEmpty(message = "Wprowadź szablon tytułu.")
    private String szablon;

    public Autotytul() {
    }

    public String getWzorzecKontaWn() {
        return wzorzecKontaWn;
    }

    public void setWzorzecKontaWn(String wzorzecKontaWn) {
        this.wzorzecKontaWn = wzorzecKontaWn;
    }

    public String getWzorzecKontaMa() {
        return wzorzecKontaMa;
    }

    public void setWzorzecKontaMa(String wzorzecKontaMa) {
        this.wzorzecKontaMa = wzorzecKontaMa;
    }

    public String getSzablon() {
        return szablon;
    }

    public void setSzablon(String szablon) {
        this.szablon = szablon;
    }

}
