/*
 * Imports connections from another client's settings file as MongoConnectionInfo objects.
 * getInstance returns a shared source backed by the shared configuration instance, while the
 * package constructor reads a given file path. getConnections picks one of two builders for every
 * entry in the "connections" list, depending on the file layout, and concatenates their results.
 * Each builder emits one connection per element of the entry's "credentials" list, all sharing the
 * entry's name, server and SSH settings. An entry with three credentials therefore yields three
 * connections, and one without credentials yields none.
 */
package app.utils.connman;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.settings.RoboMongoConfig;
import t3.utils.ssh.AuthMethod;

public class RoboMongoConnectionSource implements ConnectionSource {

	private static RoboMongoConnectionSource instance = new RoboMongoConnectionSource();

	public static RoboMongoConnectionSource getInstance() {
		return instance;
	}

	RoboMongoConnectionSource(String configFilePath) throws IOException {
		this.configuration = new RoboMongoConfig(configFilePath);
	}

	private final RoboMongoConfig configuration;

	private RoboMongoConnectionSource() {
		this.configuration = RoboMongoConfig.getInstance();
	}

	@Override
	public String getSourceName() {
		return "RoboMongo";
	}

	@Override
	public List getConnections() {
		// A missing configuration, or one whose getConfiguration() is null, gives an empty list.
		if (configuration == null || configuration.getConfiguration() == null)
			return Collections.emptyList();

		// newer config files carry an "anonymousID" and keep the SSH settings in a nested "ssh" object
		boolean pro = configuration.getConfiguration().containsKey("anonymousID");
		List<Map> connArray = (List<Map>) configuration.getConfiguration().get("connections");
		if (connArray != null) {
			// Each entry maps to a list, possibly empty. Null lists are dropped and the rest are
			// flattened in entry order, so entries with two and one credentials give three
			// connections.
			return (List) connArray.stream().map((connection) -> pro ? buildSshConnections((Map) connection) :
					buildDirectConnections((Map) connection)
			).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList());
		}

		return Collections.emptyList();
	}

	/**
	 * Builds connections for the newer layout, where SSH settings sit under the nested "ssh" map
	 * and the SSH switch comes from its "enabled" flag.
	 */
	protected List buildSshConnections(Map connection) {
		final List connections = new ArrayList<>();

		String name = ConnectionImporter.getString(connection, "connectionName").trim();
		String host = ConnectionImporter.getString(connection, "serverHost").trim();
		String port = ConnectionImporter.getString(connection, "serverPort").trim();
		ConnectionImporter.getString(connection, "defaultDatabase").trim();
		Boolean useSsl = ConnectionImporter.getBoolean(connection, "sslEnabled");
		ConnectionImporter.getString(connection, "sslPemKeyFile");

		boolean sshEnabled = ConnectionImporter.getBoolean(connection, "ssh", "enabled");
		String sshHost = ConnectionImporter.getString(connection, "ssh", "host");
		String sshPort = ConnectionImporter.getString(connection, "ssh", "port");
		String sshUserName = ConnectionImporter.getString(connection, "ssh", "userName");
		String sshPassword = ConnectionImporter.getString(connection, "ssh", "userPassword");
		ConnectionImporter.getString(connection, "ssh", "publicKey");
		String sshPrivateKey = ConnectionImporter.getString(connection, "ssh", "privateKey");
		String passphrase = ConnectionImporter.getString(connection, "ssh", "passphrase");
		ConnectionImporter.getInteger(connection, "ssh", "AuthMethod");

		try {
			// An entry without a "credentials" key produces no connections at all, even though its
			// server fields were read.
			if (connection.get("credentials") == null) return connections;
			for (Map authInfo : (List<Map>) connection.get("credentials")) {
				MongoConnectionInfo dbInfo = new MongoConnectionInfo();

				// A null credential still yields a connection with server and SSH settings, but no
				// user name, password, auth mode or auth database is set for it here.
				if (authInfo != null) {
					dbInfo.setUserName(ConnectionImporter.getString(authInfo, "userName"));
					dbInfo.setPassword(ConnectionImporter.getString(authInfo, "userPassword").toCharArray(), true);

					boolean enabled = ConnectionImporter.getBoolean(authInfo, "enabled");
					// Authentication is turned on when the credential is flagged enabled or
					// carries both a user name and a password. For example, enabled false with
					// user "admin" and an empty password gives NONE.
					boolean needAuth = enabled || (!dbInfo.getUserName().isEmpty() && dbInfo.getSecret().isNotEmpty());
					if (needAuth) {
						dbInfo.setAuthMode(AuthenticationType.SHA1);
					} else
						dbInfo.setAuthMode(AuthenticationType.NONE);

					dbInfo.setAuthDatabase(ConnectionImporter.getString(authInfo, "databaseName"));
				}

				dbInfo.setName(name);

				dbInfo.addServer(host, port);
				dbInfo.setSettingsFlag(sshEnabled);
				dbInfo.setSettingsUserName(sshUserName);
				if (!sshPassword.isEmpty()) dbInfo.setSettingsPassword(sshPassword.toCharArray(), true);
				// A non-empty passphrase is stored as the encrypted settings password and marks
				// the private key as protected; otherwise that mark is cleared.
				if (!passphrase.isEmpty()) {
					dbInfo.setSettingsEncryptedPassword(passphrase.toCharArray(), true);
					dbInfo.setUseSshPrivateKeyPassword(true);
				} else dbInfo.setUseSshPrivateKeyPassword(false);
				// A private key path switches SSH to key authentication; without one, password
				// authentication is used.
				if (sshPrivateKey.isEmpty()) {
					dbInfo.setSshAuthMode(AuthMethod.PASSWORD);
				} else {
					dbInfo.setSshAuthMode(AuthMethod.PRIVATE_KEY);
					dbInfo.setSshPrivateKeyPath(sshPrivateKey);
				}
				// With no SSH host the server host is used; the SSH port is set only when the file
				// gives one.
				dbInfo.setSettingsHost(sshHost.isEmpty() ? host : sshHost);
				if (!sshPort.isEmpty()) dbInfo.setSettingsPortFromString(sshPort);
				dbInfo.setUseSsl(useSsl);

				connections.add(dbInfo);
			}
		} catch (ClassCastException e) {
			Logger.warn(e);
		}

		return connections;
	}

	/**
	 * Builds connections for the older layout, where SSH settings are flat keys such as "sshHost"
	 * on the connection entry itself.
	 */
	protected List buildDirectConnections(Map connection) {
		final List connections = new ArrayList<>();

		String name = ConnectionImporter.getString(connection, "connectionName").trim();
		String host = ConnectionImporter.getString(connection, "serverHost").trim();
		String port = ConnectionImporter.getString(connection, "serverPort").trim();
		ConnectionImporter.getString(connection, "defaultDatabase").trim();
		Boolean useSsl = ConnectionImporter.getBoolean(connection, "sslEnabled");
		ConnectionImporter.getString(connection, "sslPemKeyFile");

		String sshHost = ConnectionImporter.getString(connection, "sshHost");
		String sshPort = ConnectionImporter.getString(connection, "sshPort");
		String sshUserName = ConnectionImporter.getString(connection, "sshUserName");
		String sshPassword = ConnectionImporter.getString(connection, "sshUserPassword");
		ConnectionImporter.getString(connection, "sshPublicKey");
		String sshPrivateKey = ConnectionImporter.getString(connection, "sshPrivateKey");
		String passphrase = ConnectionImporter.getString(connection, "sshPassphrase");
		ConnectionImporter.getInteger(connection, "sshAuthMethod");

		try {
			if (connection.get("credentials") == null) return connections;
			for (Map authInfo : (List<Map>) connection.get("credentials")) {
				MongoConnectionInfo dbInfo = new MongoConnectionInfo();

				if (authInfo != null) {
					dbInfo.setUserName(ConnectionImporter.getString(authInfo, "userName"));
					dbInfo.setPassword(ConnectionImporter.getString(authInfo, "userPassword").toCharArray(), true);

					boolean enabled = ConnectionImporter.getBoolean(authInfo, "enabled");
					boolean needAuth = enabled || (!dbInfo.getUserName().isEmpty() && dbInfo.getSecret().isNotEmpty());
					if (needAuth) {
						dbInfo.setAuthMode(AuthenticationType.SHA1);
					} else
						dbInfo.setAuthMode(AuthenticationType.NONE);

					dbInfo.setAuthDatabase(ConnectionImporter.getString(authInfo, "databaseName"));
				}

				dbInfo.setName(name);

				dbInfo.addServer(host, port);
				// This layout has no explicit switch, so SSH counts as enabled when any of host,
				// user, password, private key or passphrase is non-empty. A port alone leaves it
				// off.
				dbInfo.setSettingsFlag(!sshHost.isEmpty() || !sshUserName.isEmpty() || !sshPassword.isEmpty() || !sshPrivateKey.isEmpty() || !passphrase.isEmpty());
				dbInfo.setSettingsUserName(sshUserName);
				if (!sshPassword.isEmpty()) dbInfo.setSettingsPassword(sshPassword.toCharArray(), true);
				if (!passphrase.isEmpty()) {
					dbInfo.setSettingsEncryptedPassword(passphrase.toCharArray(), true);
					dbInfo.setUseSshPrivateKeyPassword(true);
				} else dbInfo.setUseSshPrivateKeyPassword(false);
				if (sshPrivateKey.isEmpty()) {
					dbInfo.setSshAuthMode(AuthMethod.PASSWORD);
				} else {
					dbInfo.setSshAuthMode(AuthMethod.PRIVATE_KEY);
					dbInfo.setSshPrivateKeyPath(sshPrivateKey);
				}
				// Same fallback as the nested layout: the server host stands in for a missing SSH
				// host.
				dbInfo.setSettingsHost(sshHost.isEmpty() ? host : sshHost);
				if (!sshPort.isEmpty()) dbInfo.setSettingsPortFromString(sshPort);
				dbInfo.setUseSsl(useSsl);

				connections.add(dbInfo);
			}
		} catch (ClassCastException e) {
			Logger.warn(e);
		}

		return connections;
	}
}
