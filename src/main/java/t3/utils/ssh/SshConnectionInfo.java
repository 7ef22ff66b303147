/*
 * Read-only view of SSH tunnel settings and login credentials.
 */
package t3.utils.ssh;

import t3.utils.crypto.Password;

/**
 * Provides access to SSH connection settings and login credentials.
 */
public interface SshConnectionInfo
{
	boolean isTunnelEnabled();

	String getDisplayName();

	String getHost();

	int getPort();

	AuthMethod getAuthMode();

	String getUserName();

	Password getPassword();

	public boolean usesPassphrase();

	Password getPassphrase();

	public String getPrivateKeyPath();

	/**
	 * For example, user u, host h and port 22 give "u@h:22".
	 */
	default public String getDescription()
	{
		return String.format("%s@%s:%d", getUserName(), getHost(), Integer.valueOf(getPort()));
	}
}
