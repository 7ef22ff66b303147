/*
 * Holds the settings of one MongoDB connection on top of the fields kept by ConnectionBase: the
 * server list or SRV host, authentication mode, TLS certificates, Kerberos, timeouts and read
 * options. From these it derives values such as the auth database, the cluster mode and the
 * display strings. Every copy goes through copyMongoInfoFrom, both from the copy constructor and
 * from the copyFrom override. getServerVersion and getCertificateFilePath each compute their value
 * once and cache it on the instance. buildErrorMessage turns a failure on this connection into
 * readable text.
 */
package app.utils.connman;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.mongodb.MongoTimeoutException;
import com.mongodb.connection.ClusterConnectionMode;
import com.mongodb.connection.ClusterDescription;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.ietf.jgss.GSSException;
import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;
import app.utils.XmlUtils;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.crypto.Password;
import t3.utils.settings.AppSettings;
import t3.utils.tls.CertUtils;
import t3.utils.tls.RootCaSource;

public final class MongoConnectionInfo extends ConnectionBase {

    // CONNECTION
    String authDatabase = "admin";
    boolean useSsl = false;
    int poolSize = defaultPoolSize();
    ConnectionStringFormat connectionType = ConnectionStringFormat.DEFAULT;
    ReadPreferenceMode readPreference = ReadPreferenceMode.DEFAULT;
    /**
     * Read from the settings singleton when each instance is created, so a new instance picks up
     * the preset as it stands at that moment.
     */
    boolean readOnly = AppSettings.getInstance().isReadOnlyLockPreset();

    // CONNECTION > STANDARD
    String[] serverStrings = new String[] {};

    // CONNECTION > ADVANCED
    AuthenticationType authMode = AuthenticationType.DEFAULT;

    // CONNECTION > ADVANCED > KERBEROS
    String kerberosServiceName = defaultKerberosServiceName();
    String kerberosRealm = "";
    String kerberosKdc = "";

    // CONNECTION > ADVANCED > X509
    String rootCaCertPath = "";
    String clientCertPath = "";

    // SECURITY
    Password password = new Password();
    boolean useClientCertPassword = true;
    boolean allowInvalidHostnames = false;
    /**
     * Set lazily by getCertificateFilePath and not copied by copyMongoInfoFrom, so each copy writes its
     * own temp file from the shared bytes.
     */
    private String certFilePath = null; // will hold path to temp file with 'certificateBytes'

    /**
     * Raw certificate data that getCertificateFilePath writes to a temp file. If this is null or
     * empty, that method throws IOException.
     */
    private byte[] certificateBytes = null;
    /**
     * Always non-null when set through setCertPreference, which turns null into
     * RootCaSource.DEFAULT.
     */
    RootCaSource certPreference = RootCaSource.DEFAULT;

    // ADVANCED

    int connectTimeout = 5000;
    int heartbeatInterval = defaultHeartbeatInterval();
    int socketTimeout = 10000;

    /**
     * Cache for getServerVersion. Null means no version has been fetched or assumed yet.
     */
    private ServerVersion serverVersion = null;

    String authSource = null;
    boolean kerberosHostnameCanonicalization = false;

    // SRV
    String srvServer = "";
    String replicaSet = "";

    /**
     * Null means no explicit mode is set, so resolveClusterConnectionMode derives one.
     */
    private ClusterConnectionMode clusterConnectionMode = null;

    boolean retryWrites = false;

    protected ConnectionSource sslMode = ConnectionSource.EMPTY;

    public static boolean isSrv(ConnectionStringFormat type) {
        return type == ConnectionStringFormat.SRV;
    }

    public static int defaultPoolSize() {
        return 0;
    }

    public static int defaultConnectTimeout() {
        return 30000;
    }

    public static int defaultHeartbeatInterval() {
        return 0 > 500 ? 0 : 0;
    }

    public static int defaultRetryCount() {
        return 0;
    }

    /**
     * Starts with localhost:27017 as the single standard server and with test.example.com as the
     * SRV host, so each format has a value before the user edits it.
     */
    public MongoConnectionInfo() {
        super();
        setServers(new ConnectionInfo("localhost", 27017));
        setSrvServer("test.example.com");
    }

    public MongoConnectionInfo(UUID id, String name, String servers, String port, String dbName, String sshPrivateKeyPath,
            Password sshPrivateKeyPwd, boolean useSshPwd) {
        super(id, name, sshPrivateKeyPath, sshPrivateKeyPwd, useSshPwd);
        // The port is parsed with Integer.parseInt, so a non-numeric port such as "abc" throws
        // NumberFormatException before any other field is set.
        setServers(new ConnectionInfo(servers, Integer.parseInt(port)));
        setAuthDatabase(dbName);
    }

    /**
     * Convenience constructor that copies a {@link MongoConnectionInfo}
     *
     * @param template
     *            Another MongoConnectionInfo, to be copied from.
     *
     */
    public MongoConnectionInfo(MongoConnectionInfo template) {
        // Passes true as persistPassword on to the base copy.
        copyMongoInfoFrom(template, true);
    }

    /**
     * Shallow copy: serverStrings, password and certificateBytes end up shared with the source, so
     * changing an element of one array changes the other. Only a MongoConnectionInfo is accepted,
     * and any other type throws IllegalArgumentException. serverVersion, clusterConnectionMode,
     * sslMode and the temp certificate path are not copied.
     */
    public MongoConnectionInfo copyMongoInfoFrom(ConnectionBase connectionInfo, boolean persistPassword) {

        if (!(connectionInfo instanceof MongoConnectionInfo)) {
            throw new IllegalArgumentException("Can only copy from a MongoConnectionInfo");
        }
        MongoConnectionInfo source = (MongoConnectionInfo) connectionInfo;

        // The base fields are copied first and the Mongo-specific fields after them. The explicit
        // super call keeps this from re-entering the copyFrom override.
        super.copyFrom(source, persistPassword);

        authDatabase = source.authDatabase;
        useSsl = source.useSsl;

        poolSize = source.poolSize;

        connectionType = source.connectionType;
        readPreference = source.readPreference;

        serverStrings = source.serverStrings;

        authMode = source.authMode;

        kerberosRealm = source.kerberosRealm;
        kerberosKdc = source.kerberosKdc;
        kerberosServiceName = source.kerberosServiceName;

        clientCertPath = source.clientCertPath;
        password = source.password;
        useClientCertPassword = source.useClientCertPassword;
        rootCaCertPath = source.rootCaCertPath;
        certificateBytes = source.certificateBytes;
        // Goes through the setter rather than direct assignment, so a null preference in the
        // source becomes RootCaSource.DEFAULT here.
        setCertPreference(source.getCertPreference());
        allowInvalidHostnames = source.allowInvalidHostnames;

        connectTimeout = source.connectTimeout;
        heartbeatInterval = source.heartbeatInterval;
        socketTimeout = source.socketTimeout;
        authSource = source.authSource;
        kerberosHostnameCanonicalization = source.kerberosHostnameCanonicalization;
        readOnly = source.readOnly;

        srvServer = source.srvServer;
        replicaSet = source.replicaSet;

        retryWrites = source.retryWrites;

        return this;
    }

    /**
     * Synchronized, so concurrent callers share one fetch and a single cached result. Once set,
     * the value is never fetched again, and that includes the 2.6.0 fallback stored after a
     * failure.
     */
    public synchronized ServerVersion getServerVersion() {
        if (serverVersion != null) {
            return serverVersion;
        }

        // Try-with-resources closes the connection that getConnection opened, both after a
        // successful fetch and after a failure.
        try (MongoConnection connection = (MongoConnection) getConnection()) {
            serverVersion = new ServerVersion(connection.fetchServerVersion());
        }
        catch (Exception e) {
            // Default to the lowest supported server version
            serverVersion = new ServerVersion(new int[] { 2, 6, 0 });
            Logger.error(e, "Unable to determine the server version of this connection info. Assuming " + serverVersion + "!");
        }

        return serverVersion;
    }

    /**
     * Password modes use the configured database, e.g. SHA256 with "admin" gives "admin".
     * KERBEROS, LDAP and X509 give "$external", and NONE gives "".
     */
    public String getAuthDatabaseName() {
        switch (getAuthMode()) {
        case SHA1:
        case SHA256:
            return getAuthDatabase();
        case KERBEROS:
        case LDAP:
        case X509:
            return "$external";
        default:
            return "";
        }
    }

    public String getAuthDatabase() {
        return authDatabase;
    }

    public void setAuthDatabase(String db) {
        authDatabase = db;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    @Override
    public boolean isSecure() {
        // True for every mode except NONE, X509 included.
        return !getAuthMode().equals(AuthenticationType.NONE) ? true : false;
    }

    @Override
    public MongoConnection getConnection() throws ConnectionException {
        // Each call asks the MongoConnector singleton for a new connection; getServerVersion
        // closes the one it gets.
        return MongoConnector.getInstance().connect(this);
    }

    /** Whether the authentication asks for a password. */
    public boolean isPasswordProtected() {
        return getAuthMode() != AuthenticationType.NONE && getAuthMode() != AuthenticationType.X509;
    }

    /** The connection string of this connection, without its password. */
    public String getUriString() {
        return ConnectionUriUtils.toUriString(this, false, false);
    }

    /**
     * Only KERBEROS and LDAP count, even though X509 also authenticates against "$external".
     */
    public boolean isExternalAuth() {
        switch (getAuthMode()) {
        case KERBEROS:
        case LDAP:
            return true;
        default:
            return false;
        }
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int size) {
        poolSize = size;
    }

    public ConnectionStringFormat getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(ConnectionStringFormat newType) {
        connectionType = newType;
    }

    public ClusterConnectionMode getClusterConnectionMode() {
        return clusterConnectionMode;
    }

    public void setClusterConnectionMode(ClusterConnectionMode mode) {
        clusterConnectionMode = mode;
    }

    /**
     * Returns either the set {@link ClusterConnectionMode} or the (preferred) default
     */
    public ClusterConnectionMode resolveClusterConnectionMode () {
        // An explicit mode always wins. Otherwise, a STANDARD connection with exactly one server
        // and an empty replica set gives SINGLE, e.g. ["host1:27017"] with replicaSet "". Two
        // servers, a replica set "rs0" or the SRV format give MULTIPLE.
        if (clusterConnectionMode != null) {
            return clusterConnectionMode;
        }

        // SINGLE for one standard server without a replica set, otherwise MULTIPLE
        if (connectionType == ConnectionStringFormat.STANDARD && getServers().size() == 1 && StringUtils.isEmpty(replicaSet)) {
            return ClusterConnectionMode.SINGLE;
        }

        return ClusterConnectionMode.MULTIPLE;
    }

    public String getSrvServer() {
        return srvServer;
    }

    public void setSrvServer(String serverName) {
        srvServer = serverName;
    }

    public String getReplicaSet() {
        return replicaSet;
    }

    public void setReplicaSet(String set) {
        replicaSet = set;
    }

    public ReadPreferenceMode getReadPreference() {
        return readPreference;
    }

    public void setReadPreference(ReadPreferenceMode preference) {
        readPreference = preference;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Whether views of this connection open read-only. */
    public boolean isReadOnlyByDefault() {
        // Returns the same field as isReadOnly.
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public AuthenticationType getAuthMode() {
        return authMode;
    }

    public void setAuthMode(AuthenticationType mode) {
        authMode = mode;
    }

    public String getKerberosServiceName() {
        return kerberosServiceName;
    }

    public boolean hasCustomKerberosSettings() {
        // Because ?: binds looser than &&, the result is false only when the service name is
        // non-empty, the realm is empty and the service name equals "mongodb". The defaults
        // ("mongodb", "") give false, while a realm "EX.COM" or an empty service name gives true.
        // The KDC is not checked.
        return !Strings.isNullOrEmpty(kerberosServiceName) && Strings.isNullOrEmpty(kerberosRealm) && defaultKerberosServiceName().equals(kerberosServiceName) ? false : true;
    }

    public static String defaultKerberosServiceName() {
        return "mongodb";
    }

    public void setKerberosServiceName(String name) {
        kerberosServiceName = name;
    }

    public String getKerberosRealm() {
        return kerberosRealm;
    }

    public void setKerberosRealm(String realm) {
        kerberosRealm = realm;
    }

    public String getKerberosKdc() {
        return kerberosKdc;
    }

    public void setKerberosKdc(String kdc) {
        kerberosKdc = kdc;
    }

    public boolean isKerberosHostnameCanonicalization() {
        return kerberosHostnameCanonicalization;
    }

    public void setKerberosHostnameCanonicalization(boolean canon) {
        kerberosHostnameCanonicalization = canon;
    }

    public String getClientCertPath() {
        return clientCertPath;
    }

    public void setClientCertPath(String path) {
        clientCertPath = path;
    }

    public String getRootCaCertPath() {
        return rootCaCertPath;
    }

    public void setRootCaCertPath(String path) {
        rootCaCertPath = path;
    }

    public boolean isUseClientCertPassword() {
        return useClientCertPassword;
    }

    public void setUseClientCertPassword(boolean useClientCertPassword) {
        this.useClientCertPassword = useClientCertPassword;
    }

    public String toXMLString() {
        return XmlUtils.toXML(this);
    }

    public static MongoConnectionInfo fromXml(String xml) throws XStreamException {

        // Any deserialised object that is not a MongoConnectionInfo is rejected with an
        // XStreamException naming its class.
        Object o = XmlUtils.fromXML(xml);
        if (o instanceof MongoConnectionInfo) {
            return (MongoConnectionInfo) o;
        } else {
            throw new XStreamException("Unexpected data type " + o.getClass());
        }
    }

    public void setClientCertPassword(final char[] password, boolean updateReadOnly) {
        // Wraps the characters in a new Password and stores it through setSecurePassword in the
        // same password field that getPassword returns.
        setSecurePassword(new Password(password), updateReadOnly);
    }

    public void setSecurePassword(final Password password, boolean updateReadOnly) {
        // The updateReadOnly flag is handed to setPersistSecrets; it does not itself set the password.
        setPersistSecrets(updateReadOnly);
        this.password = password;
    }

    public Password getPassword() {
        return password;
    }

    public String[] getServerStrings() {
        // Builds a new array through a TreeSet, so the result is sorted and has no duplicates,
        // e.g. {"b","a","b"} gives {"a","b"}. The stored array is not changed, and a null element
        // would make TreeSet throw NullPointerException.
        return new TreeSet<>(Lists.newArrayList(this.serverStrings)).toArray(new String[] {});
    }

    /** The databases that are listed for this connection even when the server doesn't list them. */
    public String[] getExtraDatabases() {
        // Returns the same sorted, de-duplicated array as getServerStrings.
        return getServerStrings();
    }

    public void addServers (String servers) {
        // Joins the current entries and the new ones with a comma, then splits again to drop
        // blanks and duplicates. For example, {"a"} plus "a, b" gives {a, b}, and with no current
        // entries the leading empty token is filtered out.
        serverStrings = splitServers(this.getServersString() + "," + servers);
    }

    public String getServersString() {
        return joinServers(getServerStrings());
    }

    public static String joinServers (String[] servers) {
        return String.join(",", servers);
    }

    public static String[] splitServers (String servers) {
        // Whitespace-only input gives an empty array. Otherwise the string is split on commas,
        // each token trimmed and empty tokens dropped, then de-duplicated through a HashSet, which
        // does not keep order: " b , a,,b " gives a and b in unspecified order. Null input throws
        // NullPointerException.
        if (servers.trim().isEmpty()) {
            return new String[0];
        }

        Set<String> serverSet = Arrays.stream(servers.split(","))
                .map(String::trim)
                .filter(t -> !t.isEmpty())
                .collect(Collectors.toSet());

        return serverSet.toArray(new String[serverSet.size()]);
    }

    /** The messages of the exception and of its causes, one a line, without repeats. */
    private static String joinCauseMessages(Throwable e) {
        // The LinkedHashSet keeps first-seen order and drops a message that a wrapping exception
        // repeats from its cause.
        Set<String> messages = new java.util.LinkedHashSet<>();
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (!Strings.isNullOrEmpty(cause.getMessage())) {
                messages.add(cause.getMessage());
            }
        }
        return String.join("\n", messages);
    }

    /**
     * Builds the message as a friendly headline (info) if one is found, otherwise the joined cause
     * messages. It then appends the cause chain when e has a cause, and the raw e message under
     * "Details" when a headline was used. The result is trimmed.
     */
    public static String buildErrorMessage(Throwable e, MongoConnectionInfo connection) {

        // Extract cause chain message
        final String msg = joinCauseMessages(e);
        final String causeChain = ExceptionMessages.getCauseChain(e);

        // Extract essential information to prepend to message
        Optional<String> info = Optional.ofNullable(null);

        // The substring checks run top to bottom and only the first match counts. A message
        // containing both "unauthorized" and "auth fail" therefore yields "Unauthorized access".
        if (msg.contains("\"errmsg\" : \"unauthorized")) {
            info = Optional.of("Unauthorized access");
        } else if (msg.contains("\"errmsg\" : \"auth fail") || msg.contains("\"errmsg\" : \"Authentication failed")) {
            if (connection.getAuthMode().equals(AuthenticationType.X509)) {
                info = Optional.of(String.format("Authentication failed.  User: \"%s\"\n\nLikely causes:\n\n"
                        + "1. The user name is incorrect (see the one used above).\n" + "2. The client certificate is wrong.", connection.getUserName()));
            } else {
                info = Optional.of(String.format("Authentication failed.  User: \"%s\"", connection.getUserName()));
            }
        } else if (msg.contains("No trusted certificate found")) {
            info = Optional.of(
                    "SSL Error: Server's identity could not be verified. Its certificate was not signed by a trusted Root CA.");
        } else if (msg.contains("\"errmsg\" : \"Could not find user ")) {
            info = Optional.of(String.format("Unknown user: \"%s\"", connection.getUserName()));
        } else if (!connection.isSslInvalidHostNameAllowed()
                   && (msg.contains("CertificateException: No name matching") || msg.contains("CertificateException: No subject alternative names present"))) {
            info = Optional.of("SSL Error: The name on the security certificate is invalid or does not match the given hostname. "
                               + "Likely causes are:\n"
                               + "  1. You are using the wrong hostname (e.g. make sure you are not connecting via IP).\n"
                               + "  2. An SSL certificate is not configured correctly.\n"
                               + "  3. You are the target of a MITM (Man-In-The-Middle) attack.\n"
                               + "In order to have this error ignored, please enable \"Allow invalid hostnames\" in the SSL tab.");
        } else if (msg.contains("reports wire version 0, but this version of the driver requires at least 1 (MongoDB 2.6).")) {
            info = Optional.of("Unsupported MongoDB version: You are trying to connect to a version of MongoDB that's no longer officially supported. Only versions 2.6 and up are supported");
        } else {
            // Used only when no substring check matched. A GSSException in the cause chain
            // supplies the headline, with major code 13 shown as an authentication failure and any
            // other code as a generic GSSAPI error.
            final Function<GSSException, String> gsErrorToInfo = ge -> {
                if (ge.getMajor() == 13) {
                    return "Authentication failed: " + ge.getMessage();
                } else {
                    return String.format("GSSAPI error: %s", ge.getMessage());
                }
            };
            info = (Optional<String>) ExceptionMessages.findCause(e, GSSException.class, gsErrorToInfo);
        }

        // On a timeout, show the driver's view of every server after the information found so
        // far; this driver writes that view into the timeout's message.
        final Optional<String> prefix = info;
        // A timeout anywhere in the chain overrides info. The text found so far, or "Connection
        // failed." when nothing was found, heads the timeout's message.
        Optional<String> timeoutInfo = (Optional<String>) ExceptionMessages.findCause(e, MongoTimeoutException.class, (mongoError) -> {
            StringBuilder out = new StringBuilder(Strings.isNullOrEmpty(prefix.orElse("")) ? "Connection failed." : prefix.get());
            out.append("\n\n");
            out.append(mongoError.getMessage());
            return out.toString();
        });
        if (timeoutInfo.isPresent()) {
            info = timeoutInfo;
        }

        StringBuilder out = new StringBuilder();

        final boolean hasInfo = !Strings.isNullOrEmpty(info.orElse(""));

        if (hasInfo) {
            out.append(info.get().trim());
        } else {
            out.append(msg);
        }

        out.append("\n");

        // The cause chain is added only for wrapped exceptions; a bare exception has its message
        // shown once.
        if (e.getCause() != null) {
            out.append("\nStacktrace:");
            out.append(causeChain);
            out.append("\n");

        }

        // When a headline replaced the raw text, e's own message still appears under "Details", so
        // no driver detail is lost.
        if (hasInfo) {
            out.append("\nDetails:\n");
            out.append(e.getMessage());
        }

        return out.toString().trim();
    }

    @Override
    public String toString() {

        // Gives the name, then "user@" for authenticated modes (X509 shows the certificate's
        // common name instead of the full user name), then describe(true). For example, name Prod
        // with SHA1 user alice gives "Prod (alice@...)".
        String result = getName() + " (";

        switch (authMode) {
        case SHA1:
        case SHA256:
            result += super.getUserName() + "@";
            break;
        case X509:
            result += CertUtils.extractCommonName(super.getUserName()) + "@";
            break;
        case KERBEROS:
        case LDAP:
            result += super.getUserName() + "@";
            break;
        default:
            break;
        }

        result += toShortString() + ")";

        return result;
    }

    public String toDetailedString() {
        // The servers are copied into a new list before sorting, so the base list keeps its order.
        // Passwords are printed only as "(not disclosed)".
        List sList = new ArrayList(getServers());
        Collections.sort(sList);

        return "MongoConnectionInfo{\n" + "  id=" + super.getId() + ",\n" + "  name='" + super.getName()
                + '\'' + ",\n" + "  connectionType=" + connectionType + ",\n" + "  servers=" + sList + ",\n"
                + "  srvServer=" + srvServer + ",\n" + "  replicaSet=" + replicaSet + ",\n" + "  readPreference="
                + readPreference + ",\n" + "  userDB='" + authDatabase + '\'' + ",\n"
                + "  userName='" + super.getUserName() + '\'' + ",\n" + "  userPwd=(not disclosed),\n"
                + "  persistPwd=" + isSaveSecrets() + ",\n" + "  useSSH=" + isUseSsh() + ",\n" + "  sshAddress='"
                + getSshAddress() + '\'' + ",\n" + "  sshPort='" + getSshPort() + '\'' + ",\n" + "  sshUserName='"
                + getSshUserName() + '\'' + ",\n" + "  sshPassword=(not disclosed),\n" + "  sshAuthMode="
                + getSshAuthMode() + ",\n" + "  useSSL=" + useSsl + ",\n" + "  certPreference=" + certPreference
                + ",\n" + "  sshPrivateKeyPath='" + getSshPrivateKeyPath() + '\'' + ",\n" + "  sshPrivateKeyPassword=(not disclosed),\n"
                + "  useSshPrivateKeyPassword=" + isUseSshPrivateKeyPassword() + ",\n" + "  authenticationMode=" + authMode.toString() + ",\n"
                + "  kerberosKDC =" + kerberosKdc + ",\n" + "  kerberosRealm=" + kerberosRealm + ",\n"
                + "  kerberosServiceName=" + kerberosServiceName + ",\n" + "  kerberosHostnameCanonicalization="
                + kerberosHostnameCanonicalization + ",\n" + "  clientCertPath=" + clientCertPath + ",\n"
                + "  useClientCertPassword=" + useClientCertPassword + ",\n" + "  clientCertPassword=(not disclosed),\n"
                + "  rootCACertPath=" + rootCaCertPath + ",\n" + "  proxyType=" + getProxyType() + ",\n" + "  proxyProtocol="
                + getProxyAuthType() + ",\n" + "  proxyHost=" + getProxyHost() + ",\n" + "  proxyPort="
                + getProxyPort() + ",\n" + "  readOnly=" + isReadOnly() + ",\n" + "  retryWrites="
                + getRetryWrites() + "\n" + "}";
    }

    @Deprecated
    public String toShortString() {
        // Passes true to describe, whereas getFullDescription passes false.
        return describe(true);
    }

    @Override
    public String getServerSummary() {
        // SRV connections report the SRV host, or "none" when it is empty. Standard connections
        // defer to the base summary.
        if (connectionType == ConnectionStringFormat.SRV) {
            return StringUtils.isEmpty(srvServer) ? "none" : srvServer;
        }

        return super.getServerSummary();
    }

    @Override
    public String getTypeName() {
        // Tags come first, then the user part. For example, SSL with SHA256 user bob and database
        // admin gives "[SSL] bob @ admin". NONE adds no user part.
        StringBuilder sb = new StringBuilder();
        if (isUseSsl()) {
            sb.append("[SSL] ");
        }
        if (isUseSsh()) {
            sb.append("[SSH] ");
        }
        switch (getAuthMode()) {
        case SHA1:
        case SHA256:
            sb.append(getUserName() + " @ " + getAuthDatabaseName());
            break;
        case KERBEROS:
            sb.append("[Kerberos] " + getUserName());
            break;
        case LDAP:
            sb.append("[LDAP] " + getUserName());
            break;
        case X509:
            sb.append("[X.509] " + CertUtils.extractCommonName(getUserName()));
            break;
        default:
            break;
        }

        return sb.toString();
    }

    public String getFullDescription() {

        // Same layout as toString, but the same prefix is used for all four named modes and the
        // tail comes from describe(false).
        String result = getName() + " (";

        switch (authMode) {
        case SHA1:
        case SHA256:
        case KERBEROS:
        case LDAP:
            result += super.getUserName() + "@";
            break;
        case X509:
            result += CertUtils.extractCommonName(super.getUserName()) + "@";
            break;
        default:
            break;
        }

        result += describe(false) + ")";

        return result;
    }

    public RootCaSource getCertPreference() {
        return certPreference;
    }

    public void setCertPreference(RootCaSource sslCertPreference) {
        if (sslCertPreference == null) {
            sslCertPreference = RootCaSource.DEFAULT;
        }
        this.certPreference = sslCertPreference;
    }

    public void setAuthSource(String dbName) {
        authSource = dbName;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int interval) {
        heartbeatInterval = interval;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public static void registerConverters(XStream xStream) {
        // Registers this class's converter and the alias "CI" on the given XStream.
        xStream.registerConverter(new MongoConnectionConverter());
        xStream.aliasType("CI", MongoConnectionInfo.class);
    }

    public void setServerStrings(String[] hosts) {
        // Stores the array as given, without sorting or removing duplicates. getServerStrings does
        // that on each read.
        this.serverStrings = hosts;
    }

    public void setAllowInvalidHostnames(boolean allowInvalidHostnames) {
        this.allowInvalidHostnames = allowInvalidHostnames;
    }

    public String getAuthSource() {
        return authSource;
    }

    public boolean getRetryWrites() {
        return retryWrites;
    }

    public void setRetryWrites(boolean retryWrites) {
        this.retryWrites = retryWrites;
    }

    /**
     * @return path to a temp file with cert data. If the temp file no longer exists it will be re-created
     */
    public String getCertificateFilePath() throws IOException {
        try {
            // A temp file that still exists is reused. A missing one is written again from
            // certificateBytes under a new name, so deleting it between calls is tolerated.
            if (certFilePath == null || !Files.exists(Paths.get(certFilePath))) {
                if (certificateBytes == null || certificateBytes.length == 0) {
                    throw new IOException("No certificate byte data specified");
                }
                // The name starts with ".3t_" plus the connection id and ends with ".crt".
                // deleteOnExit removes the file when the JVM exits normally.
                File certFile = File.createTempFile(".3t_" + getId(), ".crt");
                certFile.deleteOnExit();

                FileOutputStream stream = new FileOutputStream(certFile);
                stream.write(certificateBytes);
                stream.close();
                certFilePath = certFile.getAbsolutePath();
                Logger.debug("ConnectionInfo {0} will use certificate file {1}", getId(), certFilePath);
            }
        } catch (IllegalArgumentException | SecurityException | FileNotFoundException e) {
            throw new IOException("Failed to create certificate file", e);
        }
        return certFilePath;
    }

    public void setSslMode(ConnectionSource mode) {
        sslMode = mode;
    }

    public ConnectionSource getSslMode() {
        return sslMode;
    }

    public void setCertificateBytes(byte[] certificateBytes) {
        this.certificateBytes = certificateBytes;
    }

    @Override
    public List getServerNames() {
        if (connectionType == ConnectionStringFormat.SRV) {
            // SRV connections list only the SRV host, or an empty list when none is set.
            return StringUtils.isEmpty(srvServer) ? Arrays.asList() : Arrays.asList(srvServer);
        }

        return super.getServerNames();
    }

    @Override
    public Collection getItems() {
        // Appends the auth database name, the SSH user name and the SSH "address:port" to the base
        // collection. That collection must accept add, or add throws
        // UnsupportedOperationException.
        Collection items = super.getItems();

        items.add(getAuthDatabaseName());
        items.add(getSshUserName());
        items.add(getSshAddress() + ":" + getSshPort());

        return items;
    }

    public boolean isSslInvalidHostNameAllowed() {
        // SSH alone is enough to allow invalid hostnames, whatever the allowInvalidHostnames flag
        // says.
        return isUseSsh() || allowInvalidHostnames;
    }

    /**
     * copyMongoInfoFrom calls super.copyFrom directly, so routing this override through it does
     * not recurse. A non-Mongo source throws IllegalArgumentException.
     */
    @Override
    public ConnectionBase copyFrom(ConnectionBase source, boolean persistPassword) {
        // Routes the base class copy through copyMongoInfoFrom so that Mongo fields are copied too.
        return copyMongoInfoFrom(source, persistPassword);
    }


}
