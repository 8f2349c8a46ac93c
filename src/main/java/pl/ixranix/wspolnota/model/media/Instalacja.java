/*
 * Describes an installation type by symbol, name and precision, with a copy constructor that clone
 * uses to produce a separate copy.
 */
package pl.ixranix.wspolnota.model.media;

import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

import pl.ixranix.wspolnota.model.DomainObject;

@Entity
public class Instalacja extends DomainObject {

    @NotEmpty
    private String symbol;

    @NotEmpty
    private String nazwa;

    @NotNull
    private Integer precyzja;

    public Instalacja() {
    }

    /**
     * Copies the id too, so the copy stands for the same row; the fields are copied by reference,
     * which is harmless since String and Integer are immutable.
     */
    public Instalacja(Instalacja instalacja) {
        setId(instalacja.getId());
        setSymbol(instalacja.getSymbol());
        setNazwa(instalacja.getNazwa());
        setPrecyzja(instalacja.getPrecyzja());
    }

    /**
     * @return the symbol
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * @param symbol the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @return the nazwa
     */
    public String getNazwa() {
        return nazwa;
    }

    /**
     * @param nazwa the nazwa to set
     */
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * @return the precyzja
     */
    public Integer getPrecyzja() {
        return precyzja;
    }

    /**
     * @param precyzja the precyzja to set
     */
    public void setPrecyzja(Integer precyzja) {
        this.precyzja = precyzja;
    }

    @Override
    public Instalacja clone() {
        return new Instalacja(this);
    }

    @Override
    public String toString() {
        // Example: nazwa Woda gives instalacja "Woda" with the quotes, and a null name prints as
        // null.
        return new StringBuilder("instalacja \"").append(getNazwa()).append("\"").toString();
    }
}
