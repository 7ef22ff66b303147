package app.utils.connman;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.utils.TextUtils;
import t3.utils.ssh.AuthMethod;

public class MongoBoosterImporter extends ConnectionImporter
{
	/**
	 * Singleton, created through the private constructor.
	 */
	private static MongoBoosterImporter INSTANCE = new MongoBoosterImporter();
	
	@Override
	public String getSourceName()
	{
		return "MongoBooster";
	}
	
	@Override
	protected List parseEntry(final Map entry)
	{
		final MongoConnectionInfo connection = new MongoConnectionInfo();
		connection.setName(getString(entry, "name").trim());
		
		connection.addServer(
				getString(entry, "uri", "hosts", 0, "host"),
				getString(entry, "uri", "hosts", 0, "port"));
		// getBoolean never returns null, so unboxing is safe even when "ssl" is absent.
		connection.setUseSsl(getBoolean(entry, "uri", "options", "ssl"));
		connection.setAuthDatabase(getString(entry, "uri", "options", "authSource"));
		connection.setUserName(getString(entry, "uri", "username"));
		connection.setPassword(getStringOrEmpty(entry, "uri", "password").toCharArray(), true);
		
		final String host = getString(entry, "ssh", "server");
		final String port = getString(entry, "ssh", "port");
		final String user = getString(entry, "ssh", "username");
		final String pass = getStringOrEmpty(entry, "ssh", "password");
		final String path = getString(entry, "ssh", "keyPath");
		final String passphrase = getStringOrEmpty(entry, "ssh", "passphrase");
		
		// SSH is enabled if any of its fields is filled
		connection.setSettingsFlag(!host.isEmpty() || !user.isEmpty() || !pass.isEmpty() || !path.isEmpty() || !passphrase.isEmpty());
		connection.setSettingsHost(host);
		connection.setSettingsPortFromString(port);
		connection.setSettingsUserName(user);
		if (!pass.isEmpty()) { connection.setSettingsPassword(pass.toCharArray(), true); }
		
		// The settings are enabled only when a passphrase is present.
		if (!passphrase.isEmpty())
		{
			connection.setSettingsEncryptedPassword(passphrase.toCharArray(), true);
			connection.setUseSshPrivateKeyPassword(true);
		}
		else
		{
			connection.setUseSshPrivateKeyPassword(false);
		}
		if (path.isEmpty())
		{
			connection.setSshAuthMode(AuthMethod.PASSWORD);
		}
		else
		{
			connection.setSshAuthMode(AuthMethod.PRIVATE_KEY);
			connection.setSshPrivateKeyPath(path);
		}
		
		// Map to SHA1 if a user name is available and the secret object has been filled
		if (!connection.getUserName().isEmpty() && connection.getSecret().isNotEmpty())
		{
			connection.setAuthMode(AuthenticationType.SHA1);
		}
		else { connection.setAuthMode(AuthenticationType.NONE); }
		
		return Arrays.asList(connection);
	}
	
	protected List defaultConfigPaths()
	{
		final List<Path> list = new ArrayList<>();
		// The path is resolved from the user's home directory at call time.
		list.add(Paths.get(System.getProperty("user.home"), ".config", "MongoBooster", "app.json"));
		return list;
	}
	
	protected String getStringOrEmpty(final Object object, final Object... path)
	{
		return TextUtils.toStringOrEmpty(getPath(object, path));
	}
	
	public static MongoBoosterImporter getInstance() { return INSTANCE; }
	
	private MongoBoosterImporter() {}
	
	/** {@inheritDoc} */
	@Override
	protected Iterable getFilePaths()
	{
		return defaultConfigPaths();
	}
}
