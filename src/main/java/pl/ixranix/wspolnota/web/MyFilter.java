/*
 * Servlet filter that, for a logged-in user, refreshes the session principal from the database and
 * enforces the licence before the request goes on. The principal from SecurityContextUtils
 * receives the stored user's wspolnota and rok, then the cached licence from LicencjaService
 * decides whether to redirect to /spring/licencja or pass the request down the chain.
 */
package pl.ixranix.wspolnota.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.GenericFilterBean;

import pl.ixranix.wspolnota.dao.UzytkownikDAO;
import pl.ixranix.wspolnota.model.Licencja;
import pl.ixranix.wspolnota.model.Uzytkownik;
import pl.ixranix.wspolnota.utils.SecurityContextUtils;

public class MyFilter extends GenericFilterBean {

	@Autowired
	private UzytkownikDAO uzytkownikDAO;

	@Autowired
	private LicencjaService licencjaService;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		if (request instanceof HttpServletRequest) {

			HttpServletRequest _request = (HttpServletRequest) request;
			HttpServletResponse _response = (HttpServletResponse) response;

			// Requests with no logged-in user, or whose user is no longer found by id, skip both
			// checks and go straight down the chain.
			if (SecurityContextUtils.getUzytkownik() != null) {

				Uzytkownik uzytkownik = uzytkownikDAO.znajdzPoId(SecurityContextUtils.getUzytkownik().getId());

				if (uzytkownik != null) {
					SecurityContextUtils.getUzytkownik().setWspolnota(uzytkownik.getWspolnota());
					SecurityContextUtils.getUzytkownik().setRok(uzytkownik.getRok());

					try {

						Licencja licencja = licencjaService.getLicencja();

						// A failed signature, date or host check blocks every path except the
						// licence pages and the manager page, so the licence can still be viewed
						// and refreshed.
						if (!(licencja.isPodpisPoprawny() && licencja.isDataPoprawna() && licencja.isHostPoprawny())) {
							if (!(_request.getPathInfo().equals("/licencja") || _request.getPathInfo().equals("/licencja/odswiez") || _request.getPathInfo().equals("/zarzadca"))) {
								_response.sendRedirect(_request.getContextPath() + "/spring/licencja");
								return;
							}
						}

						// When the unit-count check fails, only /nowyLokal and /kreator are
						// redirected; every other path continues.
						if (!licencja.isLiczbaLokaliPoprawna()) {
							if (_request.getPathInfo().equals("/nowyLokal") || _request.getPathInfo().equals("/kreator")) {
								_response.sendRedirect(_request.getContextPath() + "/spring/licencja");
								return;
							}
						}
					} catch (Exception e) {
						throw new ServletException(e);
					}

				}

			}

		}

		chain.doFilter(request, response);

	}

}
