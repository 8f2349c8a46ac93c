/*
 * Shows and saves the stored manager's settings form, applying a new password only when one is
 * typed.
 */
package pl.ixranix.wspolnota.web.ustawienia;

import javax.validation.Valid;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.model.Zarzadca;

@Controller
@RequestMapping(value = "/zarzadca")
public class ZarzadcaController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private ZarzadcaDAO zarzadcaDAO;

    /**
     *
     * loads the stored manager as the form's model attribute
     *
     */
    @ModelAttribute("zarzadca")
    public Zarzadca przygotujZarzadce() {
        // Runs before each handler; on POST Spring binds the form onto this loaded object, because
        // the @Valid parameter gets the default name zarzadca, so fields missing from the form
        // keep their stored values.
        return zarzadcaDAO.znajdz();
    }

    @RequestMapping(method = RequestMethod.GET)
    public String get() {
        return "jsp/ustawienia/zarzadca";
    }

    @RequestMapping(method = RequestMethod.POST)
    public String post(
            @Valid Zarzadca zarzadca,
            final BindingResult result) {
        if (!result.hasErrors()) {
            // An empty noweHaslo leaves the stored password unchanged.
            if (StringUtils.isNotEmpty(zarzadca.getNoweHaslo())) {
                zarzadca.setHaslo(zarzadca.getNoweHaslo());
            }
            zarzadcaDAO.zapisz(zarzadca);
            return "redirect:/spring/zarzadca";
        }
        // With validation errors nothing is saved and the form is shown again with the errors.
        return "jsp/ustawienia/zarzadca";
    }
}
