// Stands in for the maker's licence library, written from its callers.
package pl.ixranix.aktywacje2_core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Properties;
import java.util.TreeSet;

public class SignedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	public static final String SIGN = "sign";

	public String storeToXMLString(String comment) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		storeToXML(out, comment, "UTF-8");
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public void loadFromXMLString(String xml) throws IOException {
		loadFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public boolean verify(PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		String podpis = getProperty(SIGN);
		if (podpis == null) {
			return false;
		}
		byte[] bajty;
		try {
			bajty = Base64.getMimeDecoder().decode(podpis);
		} catch (IllegalArgumentException e) {
			return false;
		}
		StringBuilder tresc = new StringBuilder();
		for (String klucz : new TreeSet<String>(stringPropertyNames())) {
			if (!klucz.equals(SIGN)) {
				tresc.append(klucz).append('=').append(getProperty(klucz)).append('\n');
			}
		}
		String alg = key.getAlgorithm();
		Signature signature = Signature.getInstance("SHA256with" + ("EC".equals(alg) ? "ECDSA" : alg));
		signature.initVerify(key);
		signature.update(tresc.toString().getBytes(StandardCharsets.UTF_8));
		return signature.verify(bajty);
	}

}
