/*
 * Serves list, add, edit and delete pages for Autotytul records. Each handler goes through
 * AutotytulDAO and then returns either a JSP view name or a redirect. Adding and editing share one
 * form view: GET handlers put an entity into the model, and POST handlers validate the entity
 * bound from the request. Successful writes end in a redirect, so a browser refresh repeats the
 * GET rather than the write.
 */
package pl.ixranix.wspolnota.web.fk;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.ixranix.wspolnota.dao.fk.AutotytulDAO;
import pl.ixranix.wspolnota.model.fk.Autotytul;

@Controller
@RequestMapping("/autotytuly")
public class AutotytulyController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private AutotytulDAO autotytulDAO;

    public AutotytulyController() {
    }

    @RequestMapping("/lista")
    public String lista(Model model) {
        // Loads every record, and the list view reads them under the name "autotytuly".
        List<Autotytul> autotytuly = autotytulDAO.znajdzWszystkie();
        model.addAttribute("autotytuly", autotytuly);
        return "jsp/fk/autotytulyLista";
    }
    @RequestMapping(value = "/dodawanie", method = RequestMethod.GET)
    public String dodawanie(Model model) {
	// A fresh, empty entity gives the shared form something to bind to, and the POST then receives
	// a new object that zapisz stores.
	Autotytul autotytul = new Autotytul();
	model.addAttribute("autotytul", autotytul);
	return "jsp/fk/autotytulyFormularz";
    }

    @RequestMapping(value = "/dodawanie", method = RequestMethod.POST)
    public String zapis(@ModelAttribute("autotytul") @Valid Autotytul autotytul, BindingResult result) {
	// Because result directly follows the validated argument, @Valid errors are collected in it
	// instead of thrown. With errors, the same form is shown again with the rejected values still
	// in the model.
	if (!result.hasErrors()) {
	    autotytulDAO.zapisz(autotytul);
	    return "redirect:/spring/autotytuly/lista";
	}
	return "jsp/fk/autotytulyFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.GET)
    public String edycja(@RequestParam("idAutotytulu") Integer idAutotytulu, Model model) {
	Autotytul autotytul = autotytulDAO.znajdzPoId(idAutotytulu);
	model.addAttribute("autotytul", autotytul);
	return "jsp/fk/autotytulyFormularz";
    }

    @RequestMapping(value = "/edycja", method = RequestMethod.POST)
    public String zapisEdycji(@ModelAttribute("autotytul") @Valid Autotytul autotytul, BindingResult result, Model model) {
	if (!result.hasErrors()) {
	    autotytulDAO.uaktualnij(autotytul);
	    // After the update the browser is sent back to the same record's edit page, e.g. id 7
	    // gives "redirect:/spring/autotytuly/edycja?idAutotytulu=7".
	    return new StringBuilder("redirect:/spring/autotytuly/edycja?idAutotytulu=").append(autotytul.getId()).toString();
	}
	model.addAttribute("autotytul", autotytul);
	return "jsp/fk/autotytulyFormularz";
    }

    @RequestMapping("/usuwanie")
    public String usuniecie(@RequestParam("idAutotytulu") Integer idAutotytulu) {
	// Deletes by id and goes straight back to the list.
	autotytulDAO.usunPoId(idAutotytulu);
	return "redirect:/spring/autotytuly/lista";
    }
}
