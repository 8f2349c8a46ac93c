/*
 * A do-nothing user repository management bean: every query reports emptiness, meaning false for
 * existence and virtual hosting, zero users, an empty user list and null alias or forward address,
 * while adding, deleting, password changes and unsetting calls return without any effect.
 */
package pl.ixranix.wspolnota.fake;

public class UsersRepositoryManagementMBean implements org.apache.james.user.api.UsersRepositoryManagementMBean {

	@Override
	public void addUser(String userName, String password) throws Exception {
	}

	@Override
	public void deleteUser(String userName) throws Exception {
	}

	@Override
	public boolean verifyExists(String userName) throws Exception {
		return false;
	}

	public long countUsers() throws Exception {
		return 0;
	}

	public String[] listAllUsers() throws Exception {
		return new String[0];
	}

	@Override
	public void setPassword(String userName, String password) throws Exception {
	}

	public void unsetAlias(String userName) throws Exception {
	}

	public String getAlias(String userName) throws Exception {
		return null;
	}

	public void unsetForwardAddress(String userName) throws Exception {
	}

	public String getForwardAddress(String userName) throws Exception {
		return null;
	}

	public boolean getVirtualHostingEnabled() throws Exception {
		return false;
	}

}
