/*
 * Postal address value with validation messages on street, town, postal code and postal town. It
 * also has formatters that build a street line, a one-line address and a code-plus-town text.
 * Equality ignores case for names but not for the code and the numbers. Ordering runs town,
 * street, house number, then flat number.
 */
package pl.ixranix.wspolnota.model.ewidencja;

import javax.validation.constraints.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.constraints.NotEmpty;

public class Adres implements Comparable<Adres>, Cloneable {

    @NotEmpty(message = "Wprowadź nazwę ulicy!")
    private String ulica;
    @NotEmpty(message = "Wprowadź nazwę miejscowości!")
    private String miejscowosc;
    /**
     * Must be two digits, a hyphen and three digits, such as "12-345"; under Bean Validation a
     * null code passes this check.
     */
    @Pattern(regexp = "[0-9]{2}-[0-9]{3}", message = "Wprowadź poprawny kod pocztowy!")
    private String pocztaKod;
    @NotEmpty(message = "Wprowadź nazwę poczty!")
    private String pocztaMiejscowosc;
    /**
     * House and flat numbers are not validated and may be null; formatting, equality and porownaj
     * all accept null here.
     */
    private String numerDomu;
    private String numerLokalu;

    /**
     * Field-by-field copy; the fields are immutable strings, so nothing mutable is shared. The
     * source must be non-null.
     */
    public Adres(Adres adres) {
        ulica = adres.getUlica();
        miejscowosc = adres.getMiejscowosc();
        pocztaKod = adres.getPocztaKod();
        pocztaMiejscowosc = adres.getPocztaMiejscowosc();
        numerDomu = adres.getNumerDomu();
        numerLokalu = adres.getNumerLokalu();
    }

    public Adres() {

    }

    public String getUlica() {
        return ulica;
    }

    public void setUlica(String ulica) {
        this.ulica = ulica;
    }

    public String getMiejscowosc() {
        return miejscowosc;
    }

    public void setMiejscowosc(String miejscowosc) {
        this.miejscowosc = miejscowosc;
    }

    public String getPocztaKod() {
        return pocztaKod;
    }

    public void setPocztaKod(String pocztaKod) {
        this.pocztaKod = pocztaKod;
    }

    public String getPocztaMiejscowosc() {
        return pocztaMiejscowosc;
    }

    public void setPocztaMiejscowosc(String pocztaMiejscowosc) {
        this.pocztaMiejscowosc = pocztaMiejscowosc;
    }

    public String getNumerDomu() {
        return numerDomu;
    }

    public void setNumerDomu(String numerDomu) {
        this.numerDomu = numerDomu;
    }

    public String getNumerLokalu() {
        return numerLokalu;
    }

    public void setNumerLokalu(String numerLokalu) {
        this.numerLokalu = numerLokalu;
    }

    /**
     * Null parts join as empty strings and only the ends are trimmed. "X", "5", null gives "X 5",
     * but "X", null, "2" gives "X  2" with two inner spaces.
     */
    public String getUlicaNumerDomuNumerLokalu() {
        String[] a = new String[]{ulica, numerDomu, numerLokalu};
        return StringUtils.trim(StringUtils.join(a, " "));
    }

    /**
     * Example: code "12-345", both towns "T", street "X", house "5" and no flat give "12-345 T, X
     * 5". If the postal town differs, ", " plus miejscowosc and another ", " go before the street.
     * With no street, miejscowosc is appended instead.
     */
    public String getAdres1Linia() {
        StringBuffer sb = new StringBuffer();
        sb.append(pocztaKod);
        sb.append(" ");
        if (pocztaMiejscowosc == null) {
            sb.append(miejscowosc);
        } else {
            sb.append(pocztaMiejscowosc);
            if (!pocztaMiejscowosc.equals(miejscowosc)) {
                sb.append(", " + miejscowosc + (ulica != null ? ", " : ""));
            } else {
                sb.append(", ");
            }
        }
        if (ulica == null) {
            sb.append(miejscowosc);
        }
        sb.append(getUlicaNumerDomuNumerLokalu());
        return sb.toString();
    }

    /**
     * Example: code "12-345" with postal town "P" gives "12-345 P"; without a postal town, the
     * locality is used instead.
     */
    public String getKodIMiejscowosc() {
        StringBuffer sb = new StringBuffer();
        sb.append(pocztaKod);
        sb.append(" ");
        if (pocztaMiejscowosc == null) {
            sb.append(miejscowosc);
        } else {
            sb.append(pocztaMiejscowosc);
        }
        return sb.toString();
    }

    /**
     * Order is town, street, house number, flat number. All four are compared first, so town and
     * street must be non-null on both sides; a missing house or flat number sorts first.
     * Comparison is case-sensitive, unlike equals, so the two may
     * disagree.
     */
    @Override
    public int compareTo(Adres a) {
        int cMiejscowosc = this.getMiejscowosc().compareTo(a.getMiejscowosc());
        int cUlica = this.getUlica().compareTo(a.getUlica());
        int cNumerDomu = porownaj(this.getNumerDomu(), a.getNumerDomu());
        int cNumerLokalu = porownaj(this.getNumerLokalu(), a.getNumerLokalu());
        if (cMiejscowosc != 0) {
            return cMiejscowosc;
        } else if (cUlica != 0) {
            return cUlica;
        } else if (cNumerDomu != 0) {
            return cNumerDomu;
        } else {
            return cNumerLokalu;
        }
    }

    /**
     * Overload used by equals(Object): name fields match ignoring case, and the code and numbers
     * match exactly. Two null fields are equal, but null never equals a value; the argument itself
     * must be non-null.
     */
    public boolean equals(Adres adres) {
        if (StringUtils.equalsIgnoreCase(ulica, adres.getUlica())
                && StringUtils.equalsIgnoreCase(miejscowosc, adres.getMiejscowosc())
                && StringUtils.equals(pocztaKod, adres.getPocztaKod())
                && StringUtils.equalsIgnoreCase(pocztaMiejscowosc, adres.getPocztaMiejscowosc())
                && StringUtils.equals(numerDomu, adres.getNumerDomu())
                && StringUtils.equals(numerLokalu, adres.getNumerLokalu())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Adres) {
                if (equals((Adres) obj)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null-safe with null first: (null, "1") gives -1, ("1", null) gives 1, and two nulls give 0.
     * Otherwise plain String order applies, so "10" sorts before "9".
     */
    private static int porownaj(String s1, String s2) {
        if (s1 == null) {
            return s2 == null ? 0 : -1;
        }
        return s2 == null ? 1 : s1.compareTo(s2);
    }

    /**
     * Uses only the fields that equals compares exactly, so addresses differing only in case
     * hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(pocztaKod).append(numerDomu).append(numerLokalu)
                .toHashCode();
    }

    /**
     * Street line only, the same text as getUlicaNumerDomuNumerLokalu.
     */
    public String toString() {
        return getUlicaNumerDomuNumerLokalu();
    }
}
