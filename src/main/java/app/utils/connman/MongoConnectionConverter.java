/*
 * Converts MongoConnectionInfo objects to and from the XStream stream. marshal writes the base
 * fields through the superclass, then writes each Mongo-specific value under its own node. On
 * reading, readField gives each node to the superclass first. It then stores current-format values
 * directly on the connection, and older-format values on the ConnectionBuilder. That builder,
 * supplied by createConnectionLoader, later upgrades them in afterRead. Each node that marshal
 * writes is read back into the same field, so a saved connection round-trips.
 */
package app.utils.connman;

import com.mongodb.connection.ClusterConnectionMode;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import app.utils.TextUtils;
import t3.utils.crypto.Password;
import t3.utils.crypto.PasswordCipher;
import t3.utils.tls.RootCaSource;
import t3.utils.connman.description.ConnectionDetailsConverters;

/**
 * Converter for {@link MongoConnectionInfo} objects.
 */
public class MongoConnectionConverter extends ConnectionConverter {

	
	protected MongoConnectionConverter() {
		super();
	}
	
	
	public boolean canConvert(final Class type) {
		return type.equals(MongoConnectionInfo.class);
	}
	
	
	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer, final MarshallingContext context) {
		// Base-class nodes come first, then the Mongo-specific nodes in a fixed order.
		final MongoConnectionInfo connection = (MongoConnectionInfo) source;
		super.marshal(connection, writer, context);
		
		writer.startNode("CI6");
		writer.setValue(connection.authDatabase);
		writer.endNode();
		
		writer.startNode("CIuseSSL");
		context.convertAnother(connection.useSsl);
		writer.endNode();
		
		writer.startNode("CIadvancedMaxConnectionIdleTime");
		context.convertAnother(connection.poolSize);
		writer.endNode();
		
		writer.startNode("CIvisibleDBs");
		context.convertAnother(connection.serverStrings);
		writer.endNode();
		
		writer.startNode("CIauthenticationMode");
		writer.setValue(connection.authMode.toString());
		writer.endNode();
		
		writer.startNode("CIkerberosKDC");
		writer.setValue(connection.kerberosKdc);
		writer.endNode();
		
		writer.startNode("CIkerberosRealm");
		writer.setValue(connection.kerberosRealm);
		writer.endNode();
		
		writer.startNode("CIkerberosServiceName");
		writer.setValue(connection.kerberosServiceName);
		writer.endNode();
		
		writer.startNode("CIclientCertPath");
		writer.setValue(connection.clientCertPath);
		writer.endNode();
		
		writer.startNode("CIuseClientCertPassword");
		context.convertAnother(connection.useClientCertPassword);
		writer.endNode();
		
		// The password node is always written; when secrets are not saved it holds an empty
		// Password, so the stored secret is dropped but the node layout stays the same.
		if (connection.isSaveSecrets()) {
			writer.startNode("CIclientCertPassword_v2");
			context.convertAnother(connection.password);
			writer.endNode();

		} else {
			writer.startNode("CIclientCertPassword_v2");
			context.convertAnother(new Password());
			writer.endNode();
		}
		
		writer.startNode("CIrootCACertPath");
		writer.setValue(connection.rootCaCertPath);
		writer.endNode();
		
		writer.startNode("CIcertificateUsagePreference");
		// certPreference may be null; it is written as an empty string.
		writer.setValue(TextUtils.toStringOrEmpty(connection.certPreference));
		writer.endNode();
		
		writer.startNode("CIreadPreference");
		writer.setValue(connection.readPreference.toString());
		writer.endNode();
		
		writer.startNode("CIsslAllowInvalidHostnames");
		context.convertAnother(connection.allowInvalidHostnames);
		writer.endNode();
		
		writer.startNode("CIadvancedServerSelectionTimeout");
		context.convertAnother(connection.connectTimeout);
		writer.endNode();
		
		writer.startNode("CIadvancedSocketTimeout");
		context.convertAnother(connection.heartbeatInterval);
		writer.endNode();
		
		writer.startNode("CIadvancedConnectTimeout");
		context.convertAnother(connection.socketTimeout);
		writer.endNode();
		
		writer.startNode("CIsniHostName");
		// authSource becomes null when read from an empty node, so it is written back as an empty
		// string. That makes a null value round-trip as null.
		writer.setValue(TextUtils.toStringOrEmpty(connection.authSource));
		writer.endNode();
		
		writer.startNode("CIkerberosHostnameCanonicalization");
		context.convertAnother(connection.isKerberosHostnameCanonicalization());
		writer.endNode();
		
		writer.startNode("CIreadLock");
		context.convertAnother(connection.readOnly);
		writer.endNode();
		
		writer.startNode("CIconnectionType");
		writer.setValue(connection.connectionType.toString());
		writer.endNode();
		
		writer.startNode("CIsrvServer");
		context.convertAnother(connection.srvServer);
		writer.endNode();
		
		writer.startNode("CIreplicaSet");
		context.convertAnother(connection.replicaSet);
		writer.endNode();
		
		writer.startNode("CIretryWrites");
		context.convertAnother(connection.retryWrites);
		writer.endNode();
	}


	@Override
	protected boolean readField(final String nodeName, final HierarchicalStreamReader reader, final UnmarshallingContext context,
			final VersionedConnectionLoader builder) {
		// Nodes the base converter recognises never reach the Mongo cases.
		if (super.readField(nodeName, reader, context, builder)) {
			return true;
		}
		
		final ConnectionBuilder connectionBuilder = (ConnectionBuilder) builder;
		final MongoConnectionInfo connection = (MongoConnectionInfo) builder.getConnection();
		
		// Cases that assign to connectionBuilder hold older-format values that afterRead migrates.
		// Cases that assign to connection are already in current form.
		switch (nodeName) {
		// server address
		case "CI3":
			connectionBuilder.server = reader.getValue();
			break;
		
		// port
		case "CI4":
			connectionBuilder.serverPort = reader.getValue();
			break;
			
		// legacy SHA1 authentication flag
		case "CI5":
			connectionBuilder.legacyAuthFlag = (Boolean) context.convertAnother(connection, Boolean.class);
			break;

		// default authentication database
		case "CI6":
			connection.authDatabase = reader.getValue();
			break;
			
		// use SSL
		case "CIuseSSL":
			connection.useSsl = (Boolean) context.convertAnother(connection, Boolean.class);
			break;
			
		// replica set should be used
		case "CIreplicaUse":
			connectionBuilder.replicaUse = (Boolean) context.convertAnother(connection, Boolean.class);
			break;
			
		// replica set read preference
		case "CIreplicaReadPrefs":
			connectionBuilder.readPreference = ReadPreferenceMode.fromString(reader.getValue());
			break;
			
		// ignored nodes
		case "CI9":
		// Obsolete nodes are consumed and return true, so they are not reported as unknown.
		case "CIacceptSelfSignedCerts":
			break;
			
		// seed list
		case "CIreplicaSeeds":
			connectionBuilder.replicaSeeds = (String[]) context.convertAnother(connection, String[].class);
			break;
			
		// replica set members
		case "CIreplicaMembers":
			connectionBuilder.replicaMembers = (ConnectionDetailsConverters[]) context.convertAnother(connection, ConnectionDetailsConverters[].class);
			break;
			
		// replica set name, no longer read
		case "CIreplicaName":
			break;
		
		// maximum connection idle time
		case "CIadvancedMaxConnectionIdleTime":
			connection.poolSize = (Integer) context.convertAnother(connection, Integer.class);
			break;
			
		case "CIconnectionMode":
			// Compared in lower case, so "ReplicaSet" also counts as a replica set. Example:
			// "replicaset" sets replicaSetConnection and MULTIPLE; "direct" gives SINGLE; any
			// other text gives MULTIPLE without the replica flag.
			final String strMode = reader.getValue().toLowerCase();
			if ("replicaset".equals(strMode)) {
				connectionBuilder.replicaSetConnection = true;
			}
			
			connectionBuilder.connectionMode = "direct".equals(strMode) ? ClusterConnectionMode.SINGLE : ClusterConnectionMode.MULTIPLE;
			break;
			
		case "CIshardAdvancedReplicaReadPrefs":
			connectionBuilder.shardReadPreference = ReadPreferenceMode.fromString(reader.getValue());
			break;
			
		case "CIshardServer":
			connectionBuilder.shardServer = reader.getValue();
			break;
			
		case "CIshardPort":
			connectionBuilder.shardPort = (Integer) context.convertAnother(connection, Integer.class);
			break;
			
		// visible databases
		case "CIvisibleDBs":
			final Object value = context.convertAnother(connection, String[].class);
			// If the conversion yields no String array, the previous value is kept.
			if (value instanceof String[]) {
				connection.serverStrings = (String[]) value;
			}
			break;
			
		// authentication mode
		case "CIauthenticationMode":
			connection.authMode = AuthenticationType.fromString(reader.getValue());
			break;
			
		// kerberos KDC (Key Distribution Center)
		case "CIkerberosKDC":
			connection.kerberosKdc = reader.getValue();
			break;
			
		// kerberos realm
		case "CIkerberosRealm":
			connection.kerberosRealm = reader.getValue();
			break;
			
		// kerberos service name
		case "CIkerberosServiceName":
			connection.kerberosServiceName = reader.getValue();
			break;
			
		// client certificate path (old and new node name)
		case "CIclientCertPath":
		case "CIx509ClientCertPath":
			connection.clientCertPath = reader.getValue();
			break;
			
		// legacy encrypted password for client certificate (old and new node name)
		case "CIclientCertPassword":
		case "CIx509ClientCertPassword":
			// Old records stored the password as encrypted bytes that need the legacy decryption.
			// If both this node and the v2 node appear, whichever is read last wins.
			connection.password = new Password(
					PasswordCipher.getInstance().decryptLegacy(
							(byte[]) context.convertAnother(connection, byte[].class)));
			break;
			
		// should the client certificate be used with password? (old and new node name)
		case "CIuseClientCertPassword":
		case "CIx509UseClientCertPassword":
			connection.useClientCertPassword = (Boolean) context.convertAnother(connection, Boolean.class);
			break;
			
		// client certificate password
		case "CIclientCertPassword_v2":
			connection.password = (Password) context.convertAnother(connection, Password.class);
			break;
			
		// CA certificate path in filesystem (old and new node name)
		case "CIrootCACertPath":
		case "CIx509ServerCACertPath":
			connection.rootCaCertPath = reader.getValue();
			break;
			
		// if and how a server certificate should be checked for authenticity (enum)
		case "CIcertificateUsagePreference":
			connection.certPreference = RootCaSource.fromString(reader.getValue());
			break;
			
		// read preferences
		case "CIreadPreference":
			connection.readPreference = ReadPreferenceMode.fromString(reader.getValue());
			break;
			
		// allow invalid host names
		case "CIsslAllowInvalidHostnames":
			connection.allowInvalidHostnames = (Boolean) context.convertAnother(connection, Boolean.class);
			break;
			
		// server selection timeout
		case "CIadvancedServerSelectionTimeout":
			connection.connectTimeout = (Integer) context.convertAnother(connection, Integer.class);
			break;
			
		// socket timeout
		case "CIadvancedSocketTimeout":
			connection.heartbeatInterval = (Integer) context.convertAnother(connection, Integer.class);
			break;
			
		// connect timeout
		case "CIadvancedConnectTimeout":
			connection.socketTimeout = (Integer) context.convertAnother(connection, Integer.class);
			break;
			
		// SNI host name; an empty value is stored as null
		case "CIsniHostName":
			connection.authSource = reader.getValue();
			
			// reader.getValue() must be non-null here, since isEmpty is called on it directly.
			if (connection.authSource.isEmpty()) {
				connection.authSource = null;
			}
			break;
			
		// Kerberos hostname canonicalization
		case "CIkerberosHostnameCanonicalization":
			connection.kerberosHostnameCanonicalization = Boolean.valueOf(reader.getValue());
			break;
		
		// read-only flag
		case "CIreadLock":
			connection.readOnly = Boolean.valueOf(reader.getValue());
			break;
			
		// connection type
		case "CIconnectionType":
			connection.connectionType = ConnectionStringFormat.fromString(reader.getValue());
			break;
			
		// servers parameter as DNS-SRV record
		case "CIsrvServer":
			connection.srvServer = reader.getValue();
			// Null is replaced by an empty string, so later code can treat the field as non-null.
			if (connection.srvServer == null) {
				connection.srvServer = "";
			}
			break;
			
		// replicaSet parameter
		case "CIreplicaSet":
			connection.replicaSet = reader.getValue();
			if (connection.replicaSet == null) {
				connection.replicaSet = "";
			}
			break;
			
		// retry writes
		case "CIretryWrites":
			connection.retryWrites = Boolean.valueOf(reader.getValue());
			break;
			
		default:
			// Unrecognised nodes return false, so the caller decides what to do with them.
			return false;
		}
		
		return true;
	}


	@Override
	protected VersionedConnectionLoader createConnectionLoader(final String id) {
		return newBuilder(id);
	}
	
	
	/**
	 * Separate, protected factory so a subclass can supply its own builder type;
	 * createConnectionLoader always goes through it.
	 */
	protected ConnectionBuilder newBuilder(final String id) {
		return new ConnectionBuilder(this, id);
	}

}
