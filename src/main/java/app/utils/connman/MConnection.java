/*
 * Holds one connection entry from a MongoVUE connections file, with each XML attribute mapped to a
 * public string field, and converts it into a MongoConnectionInfo. Fields start as empty strings,
 * so attributes missing from the XML still give non-null values to the conversion.
 */
package app.utils.connman;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.Arrays;

import app.utils.Tag2;
import t3.utils.ssh.AuthMethod;

class MConnection implements Serializable, Tag2 {

	// attributes are as follows:
	// SshSecurity = Password | PublicKey
	// MoReadPreference = Primary | PrimaryPreferred

	@XStreamAsAttribute
	public String Name = "";
	@XStreamAsAttribute
	public String Server = "";
	@XStreamAsAttribute
	public String Port = "";
	@XStreamAsAttribute
	public String Username = "";
	@XStreamAsAttribute
	public String Password = "";
	@XStreamAsAttribute
	public String DBType = "";
	@XStreamAsAttribute
	public String IsPooled = "";
	@XStreamAsAttribute
	public String MoReadPreference = "";
	@XStreamAsAttribute
	public String SshUseTunnel = "";
	@XStreamAsAttribute
	public String SshHost = "";
	@XStreamAsAttribute
	public String SshUsername = "";
	@XStreamAsAttribute
	public String SshPass = "";
	@XStreamAsAttribute
	public String SshPort = "";
	@XStreamAsAttribute
	public String SshSecurity = "";
	@XStreamAsAttribute
	public String SshKeyFile = "";

	/**
	 * Private, so entries come only from the XStream parsing in MongoVueImportSource and not from
	 * direct construction elsewhere.
	 */
	private MConnection() {
	}

	public MongoConnectionInfo toConnectionInfo() {
		MongoConnectionInfo connectionInfo = new MongoConnectionInfo();
		connectionInfo.setName(Name);
		connectionInfo.addServer(Server, Port);
		connectionInfo.setUserName(Username);
		connectionInfo.setPassword(Password.toCharArray(), true);
		// Any non-empty user name selects SHA1 authentication; with no user name the auth mode is
		// left as MongoConnectionInfo sets it.
		if (!Username.isEmpty()) {
			connectionInfo.setAuthMode(AuthenticationType.SHA1);
		}
		connectionInfo.setReadPreference(ReadPreferenceMode.fromString(MoReadPreference));
		// parseBoolean is true only for "true" in any letter case, so an empty or missing
		// SshUseTunnel leaves tunnelling off.
		connectionInfo.setSettingsFlag(Boolean.parseBoolean(SshUseTunnel));
		connectionInfo.setSettingsHost(SshHost);
		connectionInfo.setSettingsPortFromString(SshPort);
		connectionInfo.setSettingsUserName(SshUsername);
		connectionInfo.setSettingsPassword(SshPass.toCharArray(), true);
		// A key file path selects private-key SSH auth and password auth is used otherwise;
		// SshSecurity is not consulted.
		if (!SshKeyFile.isEmpty()) {
			connectionInfo.setSshAuthMode(AuthMethod.PRIVATE_KEY);
			connectionInfo.setSshPrivateKeyPath(SshKeyFile);
		}
		else {
			connectionInfo.setSshAuthMode(AuthMethod.PASSWORD);
		}
		return connectionInfo;
	}

	@Override
	public String toString() {
		return Arrays.asList(Name, Server, Port, Username, Password, DBType, IsPooled, MoReadPreference, SshUseTunnel,
				SshHost, SshUsername, SshPass, SshPort, SshSecurity, SshKeyFile) + "\n";
	}
}
