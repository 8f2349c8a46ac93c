/*
 * Validates a settlement component algorithm by handing each of its variants to the injected
 * variant validator. Errors raised there are recorded under an indexed nested path such as
 * warianty[0]. Each push is matched by a pop inside the loop, so the next variant and any later
 * checks see the original path again.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.oplaty.rozliczenia.AlgorytmSkladnikaRozliczenia;
import pl.ixranix.wspolnota.model.oplaty.rozliczenia.WariantAlgorytmuSkladnikaRozliczenia;

@Component
public class AlgorytmSkladnikaRozliczeniaValidator implements Validator {

    @Autowired
    private WariantAlgorytmuSkladnikaRozliczeniaValidator wariantAlgorytmuSkladnikaRozliczeniaValidator;

    @Override
    public boolean supports(Class clazz) {
        // equals means exact class only; subclasses of AlgorytmSkladnikaRozliczenia are not
        // supported.
        return AlgorytmSkladnikaRozliczenia.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((AlgorytmSkladnikaRozliczenia) object, errors);
    }
    
    public void validate(AlgorytmSkladnikaRozliczenia algorytm, Errors errors) {
        int i = 0;
        for (WariantAlgorytmuSkladnikaRozliczenia wariant : algorytm.getWarianty()) {
            // i is post-incremented, so the first variant gets warianty[0] and the second
            // warianty[1], following the iteration order of getWarianty.
            errors.pushNestedPath("warianty[" + (i++) + "]");
            wariantAlgorytmuSkladnikaRozliczeniaValidator.validate(wariant, errors);
            errors.popNestedPath();
        }
    }

}
