/*
 * Validates an advance-payment component algorithm by passing each variant to the injected variant
 * validator. Errors from that validator are recorded under the indexed nested path warianty[i].
 * Each push is matched by a pop, so every variant starts from the algorithm's own path.
 */
package pl.ixranix.wspolnota.walidacja;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

import pl.ixranix.wspolnota.model.oplaty.zaliczki.AlgorytmSkladnikaZaliczki;
import pl.ixranix.wspolnota.model.oplaty.zaliczki.WariantAlgorytmuSkladnikaZaliczki;

@Component
public class AlgorytmSkladnikaZaliczkiValidator implements Validator {

    @Autowired
    private WariantAlgorytmuSkladnikaZaliczkiValidator wariantAlgorytmuSkladnikaZaliczkiValidator;

    @Override
    public boolean supports(Class clazz) {
        // Exact class match, so subclasses of AlgorytmSkladnikaZaliczki are not supported.
        return AlgorytmSkladnikaZaliczki.class.equals(clazz);
    }

    @Override
    public void validate(Object object, Errors errors) {
        validate((AlgorytmSkladnikaZaliczki) object, errors);
    }
    
    public void validate(AlgorytmSkladnikaZaliczki algorytm, Errors errors) {
        int i = 0;
        for (WariantAlgorytmuSkladnikaZaliczki wariant : algorytm.getWarianty()) {
            // Post-increment gives the first variant warianty[0] and the next warianty[1], in the
            // order getWarianty returns them.
            errors.pushNestedPath("warianty[" + (i++) + "]");
            wariantAlgorytmuSkladnikaZaliczkiValidator.validate(wariant, errors);
            errors.popNestedPath();
        }
    }
}
