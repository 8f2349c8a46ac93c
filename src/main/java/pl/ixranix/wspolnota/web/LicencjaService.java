/*
 * Builds the licence object once and keeps it in the singleton's field until reset() clears it.
 * getLicencja takes the manager's stored licence, or a new one when none is stored, and fills it
 * with the trust-store certificate's public key, the current host identifier and the count from
 * lokalDAO.liczbaLokali(); MyFilter reads that object on every filtered request.
 */
package pl.ixranix.wspolnota.web;

import java.net.SocketException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.security.cert.Certificate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.ixranix.aktywacje2_core.GeneratorIDHosta;
import pl.ixranix.wspolnota.dao.ZarzadcaDAO;
import pl.ixranix.wspolnota.dao.ewidencja.LokalDAO;
import pl.ixranix.wspolnota.model.Licencja;
import pl.ixranix.wspolnota.model.Zarzadca;

@Service
public class LicencjaService {

	private Licencja licencja;

	@Autowired
	private KeyStore trustStore;

	@Autowired
	private ZarzadcaDAO zarzadcaDAO;

	@Autowired
	private LokalDAO lokalDAO;

	public Licencja getLicencja() throws KeyStoreException, SocketException {

		if (licencja == null) {

			Certificate certificate = trustStore.getCertificate("tt");
			PublicKey publicKey = certificate.getPublicKey();

			String idHosta = GeneratorIDHosta.idHosta();

			Zarzadca zarzadca = zarzadcaDAO.znajdz();

			Long liczbaLokali = lokalDAO.liczbaLokali();

			licencja = zarzadca.getLicencja();

			// A null licence from the manager is replaced by a fresh Licencja, so a successful
			// call never returns null.
			licencja = licencja != null ? licencja : new Licencja();

			licencja.setPublicKey(publicKey);
			licencja.setZarzadca(zarzadca);
			licencja.setAktualnyHost(idHosta);
			licencja.setAktualnaLiczbaLokali(liczbaLokali);

		}

		return licencja;
	}

	/**
	 * The next getLicencja call reads key, host, manager and count again.
	 */
	public void reset() {
		licencja = null;
	}

}
