/*
 * Holds a signed license as XML text embedded in its owning entity and checks it against the
 * running installation. wczytaj loads a document and stores its re-serialised form in xmlString,
 * the only persisted field; the transient public key, Zarzadca, current host and current liczba
 * lokali are inputs the caller sets before the checks. Each isXxxPoprawny method tests one
 * condition on values read from the lazily built SignedProperties.
 */
package pl.ixranix.wspolnota.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Date;
import java.util.InvalidPropertiesFormatException;

import javax.persistence.Embeddable;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

import pl.ixranix.aktywacje2_core.GeneratorIDHosta;
import pl.ixranix.aktywacje2_core.SignedProperties;
import pl.ixranix.wspolnota.utils.DateUtils;

@Embeddable
public class Licencja {
	
    @Lob
    private String xmlString;
    
    @Transient
    private SignedProperties signedProperties;
    @Transient
    private PublicKey publicKey;
    @Transient
    private Zarzadca zarzadca;
    @Transient
    private String aktualnyHost;
    @Transient
    private Long aktualnaLiczbaLokali;
    
	public String getXmlString() {
		return xmlString;
	}
	public void setXmlString(String xmlString) {
		this.xmlString = xmlString;
	}

    public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public void setZarzadca(Zarzadca zarzadca) {
		this.zarzadca = zarzadca;
	}

	public void wczytaj(InputStream inputStream) throws InvalidPropertiesFormatException, IOException {
		// Clearing first drops keys from an earlier load, so only keys of the new document remain.
		getSignedProperties().clear();
		getSignedProperties().loadFromXML(inputStream);
		// Keeps xmlString in step with the loaded properties, so a later reload from the stored
		// text sees the same keys.
		setXmlString(getSignedProperties().storeToXMLString(null));
	}

    public boolean isKlientPoprawny() throws InvalidPropertiesFormatException, IOException {
    	if (getKlient() != null) {
    		return true;
    	}
    	return false;
    }

    public boolean isProgramPoprawny() throws InvalidPropertiesFormatException, IOException {
    	if (getProgram() != null && getProgram().equals("TT-Wspólnoty")) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isDataPoprawna() throws InvalidPropertiesFormatException, IOException {
    	// Valid through the expiry day inclusive: a license dated day D expires on D plus 31 days,
    	// and the check fails only once today is after that date.
    	if (getDataWaznosci() != null && !DateUtils.dzis().after(getDataWaznosci())) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isHostPoprawny() throws SocketException, InvalidPropertiesFormatException, IOException {
    	// A demo license, or one without a host property, passes; otherwise the host must match
    	// the identifier GeneratorIDHosta computes for this machine.
    	if (!isDemo()) {
    		if (!StringUtils.isEmpty(getHost())) {
    			if (!GeneratorIDHosta.idHosta().equals(getHost())) {
    				return false;
    			}
    		}
    	}
    	return true;
    }

    public boolean isNipPoprawny() throws InvalidPropertiesFormatException, IOException {
    	// A missing NIP on the Zarzadca compares as an empty string, as does a missing license
    	// nip, so both being absent counts as a match for a non-demo license; the REGON check
    	// below follows the same rule.
    	String nip = zarzadca.getNip() != null ? zarzadca.getNip().getNumer() : "";
    	if (!isDemo()) {
	    	if (!StringUtils.equals(StringUtils.defaultIfEmpty(getNip(), ""), nip)) {
	    		return false;
	    	}
    	}
    	return true;
    }
    
    public boolean isRegonPoprawny() throws InvalidPropertiesFormatException, IOException {
    	String regon = zarzadca.getRegon() != null ? zarzadca.getRegon().getNumer() : "";
    	if (!isDemo()) {
	    	if (!StringUtils.equals(StringUtils.defaultIfEmpty(getRegon(), ""), regon)) {
	    		return false;
	    	}
    	}
    	return true;
    }
    
    public boolean isLiczbaLokaliPoprawna() throws NumberFormatException, InvalidPropertiesFormatException, IOException {
    	// The current count may equal but not exceed the licensed one: licensed 50 allows 50 and
    	// rejects 51; a license without liczbaLokali fails.
    	if (getLiczbaLokali() != null && getAktualnaLiczbaLokali().compareTo(getLiczbaLokali()) <= 0) {
    		return true;
    	}
    	return false;
    }
    
    public boolean isPodpisPoprawny() throws InvalidPropertiesFormatException, IOException {
    	try {
    		// A missing signature property fails before verification, and any verification error
    		// returns false instead of propagating.
    		if (getPodpis() != null && getSignedProperties().verify(publicKey)) {
    			return true;
    		}
    		return false;
		} catch (IOException | InvalidKeyException | NoSuchAlgorithmException | SignatureException e) {
    		return false;
		}
    }

    public boolean isDemo() throws InvalidPropertiesFormatException, IOException {
    	// Demo mode is chosen by a fixed klient marker value, and it makes the host, NIP and REGON
    	// checks pass.
    	if (StringUtils.isNotEmpty(getKlient()) && getKlient().equals("_DEMO_")) {
    		return true;
    	}
    	return false;
    }
    
	public String getProgram() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty("program");
	}

	public String getKlient() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty("klient");
	}

	public Date getData() throws InvalidPropertiesFormatException, IOException {
		String data = getSignedProperties().getProperty("data");
		return data != null ? DateUtils.parse(data) : null;
	}

	public Date getDataWaznosci() throws InvalidPropertiesFormatException, IOException {
		// Without a data property there is no expiry date, and isDataPoprawna fails.
		return getData() != null ? DateUtils.addDays(getData(), 31) : null;
	}

	public String getNip() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty("nip");
	}

	public String getRegon() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty("regon");
	}
	
	public String getHost() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty("host");
	}
	
	public Long getLiczbaLokali() throws NumberFormatException, InvalidPropertiesFormatException, IOException {
		String liczbaLokali = getSignedProperties().getProperty("liczbaLokali");
		// An empty or missing value gives null; non-numeric text throws NumberFormatException.
		return StringUtils.isNotEmpty(liczbaLokali) ? Long.valueOf(liczbaLokali) : null;
	}
	
	public boolean getPlus() throws InvalidPropertiesFormatException, IOException {
		// Boolean.valueOf yields true only for the text true in any letter case, so a missing
		// property means false.
		return Boolean.valueOf(getSignedProperties().getProperty("plus"));
	}

	public String getPodpis() throws InvalidPropertiesFormatException, IOException {
		return getSignedProperties().getProperty(SignedProperties.SIGN);
	}

	public String getAktualnyHost() {
		return aktualnyHost;
	}
	public void setAktualnyHost(String aktualnyHost) {
		this.aktualnyHost = aktualnyHost;
	}

	public Long getAktualnaLiczbaLokali() {
		return aktualnaLiczbaLokali;
	}
	public void setAktualnaLiczbaLokali(Long aktualnaLiczbaLokali) {
		this.aktualnaLiczbaLokali = aktualnaLiczbaLokali;
	}

	// Lazily loads the signed properties from the stored XML
	private SignedProperties getSignedProperties() throws InvalidPropertiesFormatException, IOException {
		// Once created the instance is kept, so assigning xmlString directly afterwards does not
		// reload it; wczytaj instead refills this same instance.
		if (signedProperties == null) {
			signedProperties = new SignedProperties();
			if(StringUtils.isNotEmpty(xmlString)){
				signedProperties.loadFromXMLString(xmlString);
			}
		}
		return signedProperties;
	}

}
