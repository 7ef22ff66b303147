/*
 * Converts a ConnectionBase to and from XStream's hierarchical XML nodes. marshal writes a VERSION
 * node first and then a fixed sequence of named child nodes, handing typed values to
 * context.convertAnother. unmarshal reads the first child as the version and asks the subclass's
 * createConnectionLoader for a VersionedConnectionLoader that holds the connection being built. It
 * then passes every remaining child node to readField by name, and logs and skips names that
 * readField does not accept. After afterRead, the save-secrets flag is recomputed from what was
 * loaded, and subclasses can override readField to accept extra node names.
 */
package app.utils.connman;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import t3.utils.crypto.Password;
import t3.utils.crypto.PasswordCipher;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;
import t3.utils.ssh.AuthMethod;
import t3.utils.ssh.SshSettings;

/**
 * Handles reading and writing of a ConnectionInfo in the XML files
 *
 */
public abstract class ConnectionConverter implements Converter {
	/**
	 * Instances come only from subclasses, which must supply createConnectionLoader.
	 */
	protected ConnectionConverter() {
	}

	/**
	 * Marshals the passed object to the passed writer
	 */
	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		// Throws ClassCastException for any object that is not a ConnectionBase.
		ConnectionBase connection = (ConnectionBase) object;
		// VERSION has to be the first node written, because unmarshal takes the first child's
		// value as the version without checking its name.
		writer.startNode("VERSION");
		writer.setValue(Integer.toString(26));
		writer.endNode();

		writer.startNode("CI1");
		context.convertAnother(connection.getId());
		writer.endNode();
		// CIPGrp is left out when there is no parent, so on reading the parent id stays as the
		// loader's connection had it.
		if (connection.getParentId() != null) {
			writer.startNode("CIPGrp");
			context.convertAnother(connection.getParentId());
			writer.endNode();
		}
		writer.startNode("CIIsGroup");
		context.convertAnother(connection.isGroup());
		writer.endNode();
		writer.startNode("CI2");
		writer.setValue(connection.getName());
		writer.endNode();

		writer.startNode("CI7");
		writer.setValue(connection.getUserName());
		writer.endNode();

		// A connection that does not save secrets still writes a CI8_v2 node, but with an empty
		// Password, so its stored secret is not persisted.
		if (connection.isSaveSecrets()) {
			writer.startNode("CI8_v2");
			context.convertAnother(connection.secret);
			writer.endNode();
		} else {
			writer.startNode("CI8_v2");
			context.convertAnother(new Password());
			writer.endNode();
		}

		// Writes the SSH settings as one nested object; the flat CIssh* node names accepted by
		// readField are only ever read, never written here.
		writer.startNode("sshTunnel");
		context.convertAnother(connection.settings);
		writer.endNode();

		writer.startNode("CIcolorID");
		context.convertAnother(connection.getRawColorStoreId());
		writer.endNode();

		// Copying means the node always holds an ArrayList, whatever collection getServers
		// returns; readField reads it back as a List.
		writer.startNode("CIserverAddresses");
		context.convertAnother(new ArrayList<>(connection.getServers()));
		writer.endNode();

		// Proxy type and protocol are stored as their toString text and read back through
		// fromString, so both directions must use the same spelling.
		writer.startNode("CIproxyType");
		context.convertAnother(connection.getProxyType().toString());
		writer.endNode();

		writer.startNode("CIproxyProtocol");
		context.convertAnother(connection.getProxyAuthType().toString());
		writer.endNode();

		writer.startNode("CIproxyHost");
		context.convertAnother(connection.getProxyHost());
		writer.endNode();

		// On reading, a blank proxy port becomes 0.
		writer.startNode("CIproxyPort");
		context.convertAnother(connection.getProxyPort());
		writer.endNode();
	}

	/**
	 * Unmarshals an object from reader
	 */
	@Override
	public final Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		// The first child is consumed as the version whatever its name, so it is never passed to
		// readField.
		reader.moveDown();
		String version = reader.getValue();
		reader.moveUp();
		// The version goes to the subclass as the raw string; VersionedConnectionLoader does the
		// number parsing.
		VersionedConnectionLoader connectionLoader = createConnectionLoader(version);
		// load the CI attributes
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			// readField returns false only for names it does not handle; such nodes are logged
			// with their value and loading carries on.
			if (!readField(reader.getNodeName(), reader, context, connectionLoader)) {
				Logger.warn("Ignored value: {0}:{1}", reader.getNodeName(), reader.getValue());
			}
			reader.moveUp();
		}
		// afterRead runs once, after every child has been read and before the connection is taken
		// from the loader.
		connectionLoader.afterRead();
		ConnectionBase connection = connectionLoader.getConnection();
		// A connection saves secrets again when it carries a secret or non-empty settings, even if
		// the file did not mark it so.
		connection.setSaveSecrets(connection.isSaveSecrets() || connection.hasSecret());
		connection.setSaveSecrets(connection.isSaveSecrets() || connection.getSettings().hasCredentials());
		return connection;
	}

	/**
	 * Reads the attribute specified by name
	 */
	protected boolean readField(String name, HierarchicalStreamReader reader, UnmarshallingContext context, VersionedConnectionLoader connLoader) {
		ConnectionBase connection = connLoader.getConnection();
		switch (name) {
			case "CI1":
				connection.setId((UUID) context.convertAnother(connection, UUID.class));
				break;
			case "CIPGrp":
				connection.setParentId((UUID) context.convertAnother(connection, UUID.class));
				break;
			case "CIIsGroup":
				connection.setGroup((Boolean) context.convertAnother(connection, Boolean.class));
				break;
			case "CI2":
				connection.setName(reader.getValue());
				break;
			case "CI7":
				connection.setUserName(reader.getValue());
				break;
			// Legacy password storage
			case "CI8": {
				// Legacy CI8 holds a byte array that is decrypted with decryptLegacy and wrapped
				// in a Password; if a CI8_v2 node is also present, whichever node comes later in
				// the file wins.
				connection.secret = new Password(PasswordCipher.getInstance().decryptLegacy((byte[]) context.convertAnother(connection, byte[].class)));
				break;
			}
			// Current password storage
			case "CI8_v2": {
				connection.secret = (Password) context.convertAnother(connection, Password.class);
				break;
			}
			case "CIuseSSH":
				connection.setSettingsFlag((Boolean) context.convertAnother(connection, Boolean.class));
				break;
			case "CIsshAddress":
				connection.setSettingsHost(reader.getValue());
				break;
			case "CIsshPort":
				// A port that is not numeric falls back to 22 rather than failing the load.
				try {
					connection.setSettingsPort(Integer.parseInt(reader.getValue()));
				} catch (NumberFormatException nfe) {
					connection.setSettingsPort(22);
				}
				break;
			case "CIsshAuthMode":
				connection.setSshAuthMode(AuthMethod.fromString(reader.getValue()));
				break;
			case "CIsshUserName":
				connection.setSettingsUserName(reader.getValue());
				break;
			// SSH password
			case "CIsshPassword":
				// The legacy SSH password is decrypted and rewrapped into the current settings
				// object; a later sshTunnel node replaces that whole object, dropping values set
				// by the flat CIssh* nodes.
				connection.settings.setPassword(PasswordCipher.getInstance().wrap(PasswordCipher.getInstance().decryptLegacy((byte[]) context.convertAnother(connection, byte[].class))));
				break;
			case "CIsshPrivateKeyPath":
				connection.setSshPrivateKeyPath(reader.getValue());
				break;
			// SSH key password
			case "CIsshPrivateKeyPassword":
				connection.settings.setPassphrase(PasswordCipher.getInstance().wrap(PasswordCipher.getInstance().decryptLegacy((byte[]) context.convertAnother(connection, byte[].class))));
				break;
			case "CIuseSshPrivateKeyPassword":
				connection.setUseSshPrivateKeyPassword((Boolean) context.convertAnother(connection, Boolean.class));
				break;
			case "CIcolorID":
				connection.setColorStoreId((UUID) context.convertAnother(connection, UUID.class));
				break;
			case "CIserverAddresses":
				// Raw List cast: the elements are whatever XStream produced for the node.
				connection.setServers((List) context.convertAnother(connection, List.class));
				break;
			case "sshTunnel":
				// Replaces the settings object as a whole, not field by field.
				connection.settings = (SshSettings) context.convertAnother(connection, SshSettings.class);
				break;
			case "CIproxyType":
				connection.setProxyType(ProxyType.fromString(reader.getValue()));
				break;
			case "CIproxyProtocol":
				connection.setProxyAuthType(ProxyProtocol.fromString(reader.getValue()));
				break;
			case "CIproxyHost":
				connection.setProxyHost(reader.getValue());
				break;
			case "CIproxyPort":
				// A blank value gives 0; a non-blank value that is not numeric throws
				// NumberFormatException out of unmarshal, unlike CIsshPort.
				connection.setProxyPort(TextUtils.isBlank(reader.getValue()) ? 0 : Integer.valueOf(reader.getValue()));
				break;
			// Returning false makes unmarshal log the node as ignored.
			default:
				return false;
		}
		return true;
	}

	/**
	 * Creates a connection loader for the given file version
	 *
	 * @param version version read from the file
	 * @return valid connection loader
	 */
	protected abstract VersionedConnectionLoader createConnectionLoader(String version);
}
