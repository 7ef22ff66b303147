/*
 * Holds one SSH tunnel configuration: whether tunnelling is on, the jump host, the user, and
 * either a password or a private key file with an optional passphrase. It exposes this through
 * SshConnectionInfo and builds the display name that SshTunnels puts into its session cache key.
 * It also registers its XStream alias and converter. Equality and hashing cover the connection
 * fields but not saveSecrets or instanceId.
 */
package t3.utils.ssh;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.UUID;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.crypto.Password;

/**
 * Holds and packages SSH tunneling related settings
 *
 */
@SuppressWarnings("WeakerAccess")
public class SshSettings implements SshConnectionInfo {

    /**
     * Left out of equals and hashCode, so two settings that differ only here compare equal.
     */
    protected boolean saveSecrets = false;
    protected boolean enabled = false;
    /**
     * Defaults to port 22 with an empty host; setHost and setPort change this object in place, so
     * they throw if it has been set to null.
     */
    protected ConnectionInfo hostAddress = new ConnectionInfo("", 22);
    protected AuthMethod authType = AuthMethod.PASSWORD;
    protected String userName = "";
    protected Password password = new Password();
    protected String keyFile = "";
    protected boolean usePassphrase = false;
    protected Password passphrase = new Password();

    /**
     * Random for each instance and left out of equals; getDisplayName falls back to it when the
     * key file has no modification time, which makes that name unique to this instance.
     */
    public final String instanceId = UUID.randomUUID().toString();

    public SshSettings() {
    }

    /**
     * Copy constructor. A null source keeps the defaults with tunnelling off. Otherwise new
     * ConnectionInfo and Password objects are built from the source's values, while strings and
     * the enum are shared.
     */
    public SshSettings(SshSettings from) {
        if (null == from) {
            enabled = false;
        } else {
            this.saveSecrets = from.saveSecrets;
            this.enabled = from.enabled;
            this.hostAddress = null == from.hostAddress ? null : new ConnectionInfo(from.hostAddress.getHost(), from.hostAddress.getPort());
            this.authType = from.authType;
            this.userName = from.userName;
            this.password = new Password(from.getPassword());
            this.keyFile = from.keyFile;
            this.passphrase = new Password(from.getPassphrase());
            this.usePassphrase = from.usePassphrase;
        }
    }

    /**
     * Stores the given objects by reference and leaves saveSecrets false.
     */
    SshSettings(final boolean _enabled, ConnectionInfo _hostAddress, AuthMethod _authType, String _userName, Password _password, String _keyFile, boolean _useAccessPassword, Password _accessPassword) {
        this.enabled = _enabled;
        this.hostAddress = _hostAddress;
        this.authType = _authType;
        this.userName = _userName;
        this.password = _password;
        this.keyFile = _keyFile;
        this.usePassphrase = _useAccessPassword;
        this.passphrase = _accessPassword;
    }

    public boolean hasCredentials() {
        // True when either secret holds something, whatever authType is selected.
        return password.isNotEmpty() || passphrase.isNotEmpty();
    }

    public void setHostAddress(ConnectionInfo _hostAddress) {
        this.hostAddress = _hostAddress;
    }

    public ConnectionInfo getHostAddress() {
        return hostAddress;
    }

    public boolean isSaveSecrets() {
        return saveSecrets;
    }

    public void setSaveSecrets(boolean saveSecrets) {
        this.saveSecrets = saveSecrets;
    }

    @Override
    public boolean isTunnelEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHost(String aHost) {
        this.hostAddress.setHost(aHost);
    }

    public void setPort(int aPort) {
        this.hostAddress.setPort(aPort);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A null or empty array becomes a new empty Password, so the field is not null after this
     * call.
     */
    public void setPasswordChars(char[] password) {
        if (null == password || password.length == 0) {
            this.password = new Password();
        } else {
            this.password = new Password(password);
        }
    }

    public void setPassword(Password password) {
        this.password = password;
    }

    public void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public void setUsePassphrase(boolean useAccessPassword) {
        this.usePassphrase = useAccessPassword;
    }

    public void setAuthType(AuthMethod authType) {
        this.authType = authType;
    }

    @Override
    public String getHost() {
        return this.hostAddress.getHost();
    }

    @Override
    public int getPort() {
        return this.hostAddress.getPort();
    }

    @Override
    public AuthMethod getAuthMode() {
        return this.authType;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public Password getPassword() {
        return this.password;
    }

    @Override
    public boolean usesPassphrase() {
        return this.usePassphrase;
    }

    @Override
    public Password getPassphrase() {
        return this.passphrase;
    }

    @Override
    public String getPrivateKeyPath() {
        return this.keyFile;
    }

    public void setPassphrase(Password passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public String getDisplayName() {
        String unique;
        // For key auth, the name joins the key path, the passphrase text when one is used, and the
        // file's modification time, so changing the key file gives a new name. File.lastModified
        // returns 0 for a missing file, and the instance id is used instead. For example, path
        // /k/id with time 1700 and no passphrase gives /k/id1700.
        if (AuthMethod.PRIVATE_KEY == this.getAuthMode()) {
            String keyFileAndPassword = this.getPrivateKeyPath();
            if (usePassphrase) {
                keyFileAndPassword += this.passphrase.toString();
            }

            long modDate = 0;
            try {
                modDate = new File(this.getPrivateKeyPath()).lastModified();
            } catch (Throwable e) {
                // falls back to the instance id below
            }
            if (modDate > 0) {
                unique = keyFileAndPassword + Long.toString(modDate);
            } else {
                unique = keyFileAndPassword + this.instanceId;
            }

        } else {
            // For password auth, the password's string form is the part that tells settings apart.
            unique = password.toString();
        }

        // Prefixed with the host address string and user name, so the name differs by host, user
        // and credential.
        return this.hostAddress.getAddressString() + this.getUserName() + unique;
    }

    /**
     * Call this on an XStream before it reads or writes these settings, so the password alias and
     * custom converter apply.
     */
    public static void configureXStream(XStream xStream) {
        xStream.alias("password", Password.class);
        xStream.registerConverter(new SshSettingsConverter());
    }

    @SuppressWarnings({"SimplifiableIfStatement", "RedundantIfStatement"})
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SshSettings that = (SshSettings) o;

        if (enabled != that.enabled) {
            return false;
        }

        if (usePassphrase != that.usePassphrase) {
            return false;
        }

        if (hostAddress != null ? !hostAddress.equals(that.hostAddress) : that.hostAddress != null) {
            return false;
        }
        if (authType != that.authType) {
            return false;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) {
            return false;
        }
        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }
        if (keyFile != null ? !keyFile.equals(that.keyFile) : that.keyFile != null) {
            return false;
        }

        if (passphrase != null ? !passphrase.equals(that.passphrase) : that.passphrase != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, using the usual multiplier of 31, so
        // settings that are equal hash alike.
        int result = enabled ? 1 : 0;
        result = 31 * result + (hostAddress != null ? hostAddress.hashCode() : 0);
        result = 31 * result + (authType != null ? authType.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (keyFile != null ? keyFile.hashCode() : 0);
        result = 31 * result + (usePassphrase ? 1 : 0);
        result = 31 * result + (passphrase != null ? passphrase.hashCode() : 0);
        return result;
    }
}
