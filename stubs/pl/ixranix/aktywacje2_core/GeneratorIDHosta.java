// Stands in for the maker's licence library, written from its callers.
package pl.ixranix.aktywacje2_core;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;

public class GeneratorIDHosta {

	public static String idHosta() throws SocketException {
		TreeSet<String> adresy = new TreeSet<String>();
		Enumeration<NetworkInterface> interfejsy = NetworkInterface.getNetworkInterfaces();
		if (interfejsy != null) {
			for (NetworkInterface ni : Collections.list(interfejsy)) {
				byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
				if (mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(String.format("%02X", b));
					}
					adresy.add(sb.toString());
				}
			}
		}
		StringBuilder id = new StringBuilder();
		for (String adres : adresy) {
			id.append(id.length() > 0 ? "-" : "").append(adres);
		}
		return id.toString();
	}

}
