package pl.ixranix.wspolnota.model.powiadomienia;

/**
 * IMAP server settings, declared as a bean in the XML configuration.
 */
public class StoreSettings {

	private String host;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

}
