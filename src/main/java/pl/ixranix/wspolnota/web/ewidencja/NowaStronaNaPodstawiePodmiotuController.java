/*
 * Creates a Strona for an existing Podmiot in the signed-in user's community. Before every request
 * the model gets the requested group and that group's podmioty that have no Strona in the
 * community yet. GET shows the form and can preselect one podmiot. POST validates the new Strona,
 * saves it, links it to the community and the plan of accounts, and redirects to the group's list.
 */
package pl.ixranix.wspolnota.web.ewidencja;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.WebRequest;

import pl.ixranix.wspolnota.dao.ewidencja.PodmiotDAO;
import pl.ixranix.wspolnota.dao.ewidencja.StronaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.WspolnotaDAO;
import pl.ixranix.wspolnota.dao.fk.PlanKontDAO;
import pl.ixranix.wspolnota.dao.fk.RokDAO;
import pl.ixranix.wspolnota.edytory.DomainObjectEditor;
import pl.ixranix.wspolnota.model.ewidencja.Grupa;
import pl.ixranix.wspolnota.model.ewidencja.Podmiot;
import pl.ixranix.wspolnota.model.ewidencja.Strona;
import pl.ixranix.wspolnota.model.ewidencja.Wspolnota;
import pl.ixranix.wspolnota.model.fk.PlanKont;
import pl.ixranix.wspolnota.model.fk.Rok;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;
import pl.ixranix.wspolnota.walidacja.StronaValidator;

@Controller
@RequestMapping(value = "/nowaStronaNaPodstawiePodmiotu")
public class NowaStronaNaPodstawiePodmiotuController {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private StronaDAO stronaDAO;
	@Autowired
	private PodmiotDAO podmiotDAO;
	@Autowired
	private StronaValidator stronaValidator;
	@Autowired
	private RokDAO rokDAO;
	@Autowired
	private PlanKontDAO planKontDAO;
	@Autowired
	private WspolnotaDAO wspolnotaDAO;

	@InitBinder
	protected void initBinder(WebDataBinder binder, WebRequest request) {
		// Podmiot-typed fields on the form are converted by a DomainObjectEditor built on
		// podmiotDAO.
		binder.registerCustomEditor(Podmiot.class, new DomainObjectEditor<Podmiot>(podmiotDAO));
	}

	/**
	 * Model attribute methods run before each handler here, so the grupa request parameter is
	 * required on GET and POST alike.
	 */
	@ModelAttribute("grupa")
	public Grupa przygotujGrupe(@RequestParam(value = "grupa") Grupa grupa) {
		return grupa;
	}

	@ModelAttribute("podmioty")
	public List<Podmiot> przygotujPodmioty(@RequestParam(value = "grupa") Grupa grupa) {
		Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
		Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
		// transform returns a live view that maps each Strona of the community to its Podmiot.
		Collection<Podmiot> podmiotyWeWspolnocie = Collections2.transform(wspolnota.getStrony(), new Function<Strona, Podmiot>() {
			@Override
			public Podmiot apply(Strona strona) {
				return strona.getPodmiot();
			}

		});
		List<Podmiot> podmioty = podmiotDAO.znajdz(grupa);
		// removeAll drops each podmiot equal to one in that view, so the list from znajdz must
		// accept removal. For example, group podmioty A, B and C, with B already holding a Strona
		// here, leave A and C.
		podmioty.removeAll(podmiotyWeWspolnocie);
		return podmioty;
	}

	@RequestMapping(method = RequestMethod.GET)
	public String get(@RequestParam(value = "idPodmiotu", required = false) Integer idPodmiotu, Model model) {
		Strona strona = new Strona();
		// Without idPodmiotu the form starts with no podmiot selected.
		if (idPodmiotu != null) {
			Podmiot podmiot = podmiotDAO.znajdzPoId(idPodmiotu);
			strona.setPodmiot(podmiot);
		}
		model.addAttribute("strona", strona);
		return "jsp/ewidencja/stronaNaPodstawiePodmiotu";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String post(@ModelAttribute(value = "strona") @Valid Strona strona, BindingResult result) {
		Integer idRoku = SecurityContextUtils.getUzytkownik().getRok().getId();
		Rok rok = rokDAO.znajdzPoId(idRoku);
		PlanKont planKont = rok.getPlanKont();
		// @Valid has already put bean-validation errors into result. The custom validator adds to
		// the same result, and any error re-shows the form with the model attributes built again.
		stronaValidator.validate(strona, result);
		if (!result.hasErrors()) {
			Integer idWspolnoty = SecurityContextUtils.getUzytkownik().getWspolnota().getId();
			Wspolnota wspolnota = wspolnotaDAO.znajdzPoId(idWspolnoty);
			// The strona is saved before it joins the community's list and before
			// uzupelnijPowiazania runs on the plan of the user's current year. It is written once
			// more after the plan is saved.
			strona.setWspolnota(wspolnota);
			stronaDAO.zapisz(strona);
			wspolnota.getStrony().add(strona);
			planKont.uzupelnijPowiazania();
			planKontDAO.zapisz(planKont);
			stronaDAO.uaktualnij(strona);
			// Redirects to the list of the podmiot's group, with the group's string form appended
			// to /spring/strony/.
			return new StringBuilder("redirect:/spring/strony/").append(strona.getPodmiot().getGrupa()).toString();
		}
		return "jsp/ewidencja/stronaNaPodstawiePodmiotu";
	}
}
