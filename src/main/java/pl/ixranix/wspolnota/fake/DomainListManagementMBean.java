/*
 * A do-nothing domain list management bean: it reports no domains and no default domain, answers
 * false for every domain lookup, and ignores additions and removals.
 */
package pl.ixranix.wspolnota.fake;

public class DomainListManagementMBean implements org.apache.james.domainlist.api.DomainListManagementMBean {

	public String[] getDomains() throws Exception {
		return new String[0];
	}

	@Override
	public boolean containsDomain(String domain) throws Exception {
		return false;
	}

	@Override
	public void addDomain(String domain) throws Exception {
	}

	public void removeDomain(String domain) throws Exception {
	}

	public String getDefaultDomain() throws Exception {
		return null;
	}

}
