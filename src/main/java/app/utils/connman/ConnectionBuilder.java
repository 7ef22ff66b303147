/*
 * Reads a saved Mongo connection whose stored format may be older than the current one, and
 * upgrades it. During unmarshalling, MongoConnectionConverter.readField writes most values
 * straight into the MongoConnectionInfo held here, but writes legacy values into this builder's
 * protected fields. afterRead then runs after the whole record has been read. It checks the stored
 * version and moves those legacy values into the connection, step by step, so every record ends in
 * the current shape. getConnection hands back that same connection object.
 */
package app.utils.connman;

import com.mongodb.connection.ClusterConnectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.AppSupport;
import t3.utils.connman.description.ConnectionDetailsConverters;
import t3.utils.settings.AppSettings;
import t3.utils.tls.RootCaSource;

/**
 * Loader object for the {@link MongoConnectionConverter} class.
 */
public class ConnectionBuilder extends VersionedConnectionLoader {

	/**
	 * Converter that created this builder; kept alongside the reference passed to the superclass.
	 */
	final MongoConnectionConverter owner;

	/**
	 * Connection being built; readField fills it through getConnection, and afterRead upgrades it
	 * in place.
	 */
	private final MongoConnectionInfo settings = new MongoConnectionInfo();

	/**
	 * Raw values from old formats. They are never written back; only afterRead uses them, and a
	 * null means the node was absent from the stored record.
	 */
	protected boolean legacyAuthFlag = false;
	protected ClusterConnectionMode connectionMode = ClusterConnectionMode.SINGLE;
	protected ReadPreferenceMode readPreference = null;
	protected ReadPreferenceMode shardReadPreference = null;
	protected Boolean replicaSetConnection = null;
	protected String[] replicaSeeds = null;
	protected Boolean replicaUse = null;
	protected String server = null;
	protected String serverPort = null;
	protected String shardServer = null;
	protected Integer shardPort = null;
	protected ConnectionDetailsConverters[] replicaMembers = null;


	public ConnectionBuilder(final MongoConnectionConverter owner, final String id) {
		super(owner, id);
		this.owner = owner;
	}


	@Override
	public ConnectionBase getConnection() {
		return settings;
	}


	@Override
	public void afterRead() {
		// Base fields, including version, are settled before the version checks below read them.
		super.afterRead();

		// migrate replica members from version 6 and 7
		if (((6 == version) || (7 == version)) && (null != replicaSeeds)) {
			// Versions 6 and 7 stored plain seed strings; each becomes a
			// ConnectionDetailsConverters so the version-14 step can treat it like later member
			// arrays.
			final List<ConnectionDetailsConverters> converters = new ArrayList<>();

			for (String seed : replicaSeeds) {
				converters.add(new ConnectionDetailsConverters(seed));
			}

			replicaMembers = converters.toArray(new ConnectionDetailsConverters[converters.size()]);
		}

		// migrate the old replica set flag
		if (version < 9 && replicaUse != null && replicaUse) {
			// This has to happen before the version-14 step, because that step picks the server
			// layout by connectionMode.
			connectionMode = ClusterConnectionMode.MULTIPLE;
		}

		if (version < 11 && legacyAuthFlag) {
			settings.authMode = AuthenticationType.SHA1;
		}

		// before version 13: a root CA path means the certificate is taken from file
		if (version < 13) {
			// rootCaCertPath must be non-null here, since isEmpty is called on it directly.
			if (!settings.rootCaCertPath.isEmpty()) {
				settings.certPreference = RootCaSource.FROM_FILE;
			}
			if (RootCaSource.FROM_FILE.equals(settings.certPreference)) {
				// without an enterprise license this option changes to 'accept any'
			    if (!AppSupport.getPrimaryLicense().isEnterprise()) {
			        settings.certPreference = RootCaSource.ACCEPT_ANY;
			    }
			}
			if (AuthenticationType.X509.equals(settings.authMode)) {
				// we need certificates for authentication, so SSL needs to be used
				settings.useSsl = true;
			}
		}

		// before version 14: move the server addresses into the connection
		if (version < 14) {
			// Example: a version-12 record with mode "replicaset" and two members gets both
			// members as servers. A sharded record with host h and no stored port becomes h:27017.
			switch (connectionMode) {
			case MULTIPLE:
				final List<ConnectionDetailsConverters> servers = new ArrayList<>();

				if (null != replicaSetConnection && replicaSetConnection && null != replicaMembers) {
					servers.addAll(Arrays.asList(replicaMembers));
					settings.setServers(servers);

				} else if (null != shardServer) {
					settings.addServer(shardServer, null == shardPort ? 27017 : shardPort);
				}
				break;

			case SINGLE:
				settings.addSingleServer(server, serverPort);
				break;

			default:
				break;
			}

			// A replica-set connection keeps its replica read preference, and a shard connection
			// keeps its shard preference. When replicaSetConnection is null, as it is unless the
			// mode node said "replicaset", DEFAULT is used.
			if (null != replicaSetConnection && replicaSetConnection && null != readPreference) {
				settings.setReadPreference(readPreference);

			} else if (null != replicaSetConnection && !replicaSetConnection && null != shardReadPreference) {
				settings.setReadPreference(shardReadPreference);

			} else {
				settings.setReadPreference(ReadPreferenceMode.DEFAULT);
			}
		}

		// Older records carried no read-only flag, so they take the application-wide preset.
		if (version < 24) {
			// version 24 and above has r/w flag stored
			settings.readOnly = AppSettings.getInstance().isReadOnlyLockPreset();
		}

		if (version < 25) {
			settings.connectionType = ConnectionStringFormat.STANDARD;
		}

		// Runs for every version: secrets count as saved only when a non-empty password was
		// loaded.
		settings.setSaveSecrets(settings.password.isNotEmpty());
	}
	
}
