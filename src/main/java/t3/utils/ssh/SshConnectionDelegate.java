/*
 * Exposes SSH connection info by forwarding every SshConnectionInfo call to the object returned by
 * getDelegate, so an implementer only needs to supply that one method.
 */
package t3.utils.ssh;

import t3.utils.crypto.Password;

public interface SshConnectionDelegate extends SshConnectionInfo
{
	/**
	 * Every forwarded getter calls this, so it must return a non-null object whenever those
	 * getters are used.
	 */
	public SshConnectionInfo getDelegate();

	@Override
	default public boolean isTunnelEnabled()
	{
		return getDelegate().isTunnelEnabled();
	}

	@Override
	default public String getDisplayName()
	{
		return getDelegate().getDisplayName();
	}

	@Override
	default public String getHost()
	{
		return getDelegate().getHost();
	}

	@Override
	default public int getPort()
	{
		return getDelegate().getPort();
	}

	@Override
	default public AuthMethod getAuthMode()
	{
		return getDelegate().getAuthMode();
	}

	@Override
	default public String getUserName()
	{
		return getDelegate().getUserName();
	}

	@Override
	default public Password getPassword()
	{
		return getDelegate().getPassword();
	}

	@Override
	default public boolean usesPassphrase()
	{
		return getDelegate().usesPassphrase();
	}

	@Override
	default public Password getPassphrase()
	{
		return getDelegate().getPassphrase();
	}

	@Override
	default public String getPrivateKeyPath()
	{
		return getDelegate().getPrivateKeyPath();
	}

	/**
	 * Forwarding here means a delegate's own getDescription override is used instead of the
	 * user@host:port default.
	 */
	@Override
	default public String getDescription()
	{
		return getDelegate().getDescription();
	}
	
}
