/*
 * Requires a house number on a Klatka's address, then applies the shared object checks from
 * AbstrakcyjnyObiektValidator.
 */
package pl.ixranix.wspolnota.walidacja;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.ewidencja.Klatka;

@Component
public class KlatkaValidator implements Validator
{

    @Autowired
    private AbstrakcyjnyObiektValidator abstrakcyjnyObiektValidator;

    @Override
    @SuppressWarnings("unchecked")
    public boolean supports(Class klasa)
    {
        return Klatka.class.equals(klasa);
    }

    @Override
    public void validate(Object o, Errors errors)
    {
        validate((Klatka) o, errors);
    }

    public void validate(Klatka klatka, Errors errors)
    {
        // isBlank treats whitespace-only input such as "  " as missing. getAdres() is dereferenced
        // directly, so the address must not be null.
        if (StringUtils.isBlank(klatka.getAdres().getNumerDomu())) {
            errors.rejectValue("adres.numerDomu", "NotEmpty", "Wprowadź numer domu!");
        }
        // The shared checks run after the house-number check and add their errors to the same
        // Errors instance.
        abstrakcyjnyObiektValidator.validate(klatka, errors);
    }
}
