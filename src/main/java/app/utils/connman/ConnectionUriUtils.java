package app.utils.connman;

import com.mongodb.AuthenticationMechanism;
import com.mongodb.ConnectionString;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pmw.tinylog.Logger;

import t3.utils.connman.description.ConnectionInfo;
import t3.utils.proxy.ProxyProtocol;
import t3.utils.proxy.ProxyType;
import t3.utils.ssh.AuthMethod;

/**
 * Reads and writes connections as MongoDB connection strings. A list holds one URI a line; a
 * line "# name" before a URI gives the name of that connection.
 */
public final class ConnectionUriUtils {

    private static final String SRV_PREFIX = "mongodb+srv://";
    private static final String PREFIX = "mongodb://";

    private ConnectionUriUtils() {
    }

    public static ReadPreference toReadPreference(ReadPreferenceMode mode) {
        // ReadPreference.valueOf throws IllegalArgumentException when the mode's URI string is not
        // a name it knows.
        return ReadPreference.valueOf(mode.toUriString());
    }

    /** The connection that the URI describes, or null when the URI can't be read. */
    public static MongoConnectionInfo parseUri(String uri) {
        try {
            String text = uri.trim();
            boolean srv = text.startsWith(SRV_PREFIX);
            // The SRV record is looked up on connecting, not while reading the URI.
            ConnectionString cs = new ConnectionString(srv ? PREFIX + text.substring(SRV_PREFIX.length()) : text);
            MongoConnectionInfo info = new MongoConnectionInfo();
            if (srv) {
                info.setConnectionType(ConnectionStringFormat.SRV);
                // Only the first host is kept, because an SRV string names one domain to look up.
                info.setSrvServer(cs.getHosts().get(0));
            } else {
                info.setConnectionType(ConnectionStringFormat.STANDARD);
                List<ConnectionInfo> servers = new ArrayList<>();
                for (String host : cs.getHosts()) {
                    servers.add(new ConnectionInfo(host));
                }
                info.setServers(servers);
            }
            // The default name lists the hosts as written. For example, "a:1,b:2" becomes
            // "a:1,b:2".
            info.setName(srv ? info.getSrvServer() : String.join(",", cs.getHosts()));

            MongoCredential credential = cs.getCredential();
            if (credential != null) {
                info.setAuthMode(toAuthMode(credential.getAuthenticationMechanism()));
                info.setUserName(credential.getUserName());
                if (credential.getPassword() != null) {
                    info.setPassword(credential.getPassword(), true);
                }
                if (info.getAuthDatabaseName().equals(info.getAuthDatabase())) {
                    info.setAuthDatabase(credential.getSource());
                }
            } else {
                info.setAuthMode(AuthenticationType.NONE);
            }
            // Only options present in the URI are copied. Everything else keeps the defaults of
            // MongoConnectionInfo.
            if (cs.getSslEnabled() != null) {
                info.setUseSsl(cs.getSslEnabled());
            }
            if (cs.getSslInvalidHostnameAllowed() != null) {
                info.setAllowInvalidHostnames(cs.getSslInvalidHostnameAllowed());
            }
            if (cs.getRequiredReplicaSetName() != null) {
                info.setReplicaSet(cs.getRequiredReplicaSetName());
            }
            if (cs.getReadPreference() != null) {
                info.setReadPreference(ReadPreferenceMode.fromString(cs.getReadPreference().getName()));
            }
            if (cs.getConnectTimeout() != null) {
                info.setConnectTimeout(cs.getConnectTimeout());
            }
            if (cs.getSocketTimeout() != null) {
                info.setSocketTimeout(cs.getSocketTimeout());
            }
            if (cs.getRetryWritesValue() != null) {
                info.setRetryWrites(cs.getRetryWritesValue());
            }
            // The SSH tunnel and proxy options that toUriString adds; the driver only warns
            // about them.
            String[] options = text.contains("?") ? text.substring(text.indexOf('?') + 1).split("&") : new String[0];
            for (String option : options) {
                // A limit of 2 keeps any '=' inside the value. An option without '=' gets an empty
                // value.
                String[] pair = option.split("=", 2);
                // decode turns '+' into a space. encode writes spaces as %20 and '+' as %2B, so
                // values round-trip.
                String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
                switch (pair[0]) {
                    case "sshHost":
                        info.setSettingsFlag(true);
                        info.setSettingsHost(value);
                        break;
                    case "sshPort":
                        info.setSettingsPortFromString(value);
                        break;
                    case "sshUser":
                        info.setSettingsUserName(value);
                        break;
                    case "sshAuthMode":
                        info.setSshAuthMode(AuthMethod.fromString(value));
                        break;
                    case "sshKeyFile":
                        info.setSshPrivateKeyPath(value);
                        break;
                    case "sshUsePassphrase":
                        info.setUseSshPrivateKeyPassword(Boolean.parseBoolean(value));
                        break;
                    case "sshPassword":
                        info.setSshPassword(value.toCharArray(), true);
                        info.getSettings().setSaveSecrets(true);
                        break;
                    case "sshPassphrase":
                        info.setSshPassphrase(value.toCharArray(), true);
                        info.getSettings().setSaveSecrets(true);
                        break;
                    case "proxyType":
                        info.setProxyType(ProxyType.fromString(value));
                        break;
                    case "proxyProtocol":
                        info.setProxyAuthType(ProxyProtocol.fromString(value));
                        break;
                    case "proxyHost":
                        info.setProxyHost(value);
                        break;
                    case "proxyPort":
                        // A port that is not a number throws here, and the whole URI then yields
                        // null.
                        info.setProxyPort(Integer.parseInt(value));
                        break;
                    default:
                        break;
                }
            }
            return info;
        } catch (RuntimeException e) {
            Logger.debug(e, "Not a connection string");
            return null;
        }
    }

    /** The connections of the list, in order; an entry is null where its line can't be read. */
    public static List parseUriList(String uriList) {
        // Null entries are kept so each non-comment line still has its place in the result.
        List result = new ArrayList();
        String name = null;
        // Splits on LF or CRLF. A "#" line names only the next URI, and a later "#" replaces an
        // earlier one.
        for (String line : uriList.split("\\r?\\n")) {
            String text = line.trim();
            if (text.isEmpty()) {
                continue;
            }
            if (text.startsWith("#")) {
                name = text.substring(1).trim();
                continue;
            }
            MongoConnectionInfo info = parseUri(text);
            // An empty "#" keeps the name taken from the hosts. A name before an unreadable line
            // is dropped.
            if (info != null && name != null && !name.isEmpty()) {
                info.setName(name);
            }
            name = null;
            result.add(info);
        }
        return result;
    }

    /**
     * The connection string of the connection. Its passwords are written only when
     * includeCredentials is set; withName puts the connection's name on a line before it and adds
     * its SSH tunnel and proxy settings as options that parseUri reads back.
     */
    public static String toUriString(MongoConnectionInfo info, boolean includeCredentials, boolean withName) {
        StringBuilder sb = new StringBuilder();
        if (withName) {
            sb.append("# ").append(info.getName()).append('\n');
        }
        boolean srv = info.getConnectionType() == ConnectionStringFormat.SRV;
        sb.append(srv ? SRV_PREFIX : PREFIX);
        AuthenticationType auth = info.getAuthMode();
        // getUserName must not be null here.
        if (auth != AuthenticationType.NONE && !info.getUserName().isEmpty()) {
            sb.append(encode(info.getUserName()));
            // X.509 carries no password, so none is written for it even with credentials.
            if (includeCredentials && info.hasSecret() && auth != AuthenticationType.X509) {
                sb.append(':').append(encode(info.getSecret().toPlainString()));
            }
            sb.append('@');
        }
        if (srv) {
            sb.append(info.getSrvServer());
        } else {
            List<String> hosts = new ArrayList<>();
            for (Object server : info.getServers()) {
                hosts.add(((ConnectionInfo) server).getAddressString());
            }
            sb.append(String.join(",", hosts));
        }
        sb.append('/');

        List<String> options = new ArrayList<>();
        if (auth != AuthenticationType.NONE) {
            options.add("authSource=" + encode(info.getAuthDatabaseName()));
            options.add("authMechanism=" + toMechanism(auth));
        }
        if (info.isUseSsl()) {
            options.add("ssl=true");
            if (info.isSslInvalidHostNameAllowed()) {
                options.add("sslInvalidHostNameAllowed=true");
            }
        }
        if (!info.getReplicaSet().isEmpty()) {
            options.add("replicaSet=" + encode(info.getReplicaSet()));
        }
        // readPreference and both timeouts are always written, so '?' is never followed by
        // nothing.
        options.add("readPreference=" + info.getReadPreference().toUriString());
        options.add("connectTimeoutMS=" + info.getConnectTimeout());
        options.add("socketTimeoutMS=" + info.getSocketTimeout());
        if (info.getRetryWrites()) {
            options.add("retryWrites=true");
        }
        // SSH and proxy options are written only together with the name line, so a plain URI
        // leaves them out.
        if (withName && info.isUseSsh()) {
            options.add("sshHost=" + encode(info.getSshHost()));
            options.add("sshPort=" + info.getSshPort());
            options.add("sshUser=" + encode(info.getSshUserName()));
            options.add("sshAuthMode=" + info.getSshAuthMode());
            options.add("sshKeyFile=" + encode(info.getSshKeyPath()));
            options.add("sshUsePassphrase=" + info.isUseSshPrivateKeyPassword());
            if (includeCredentials && info.getSshPassword().isNotEmpty()) {
                options.add("sshPassword=" + encode(info.getSshPassword().toPlainString()));
            }
            if (includeCredentials && info.getSshPassphrase().isNotEmpty()) {
                options.add("sshPassphrase=" + encode(info.getSshPassphrase().toPlainString()));
            }
        }
        if (withName && info.getProxyType() != ProxyType.DEFAULT) {
            options.add("proxyType=" + info.getProxyType());
            options.add("proxyProtocol=" + info.getProxyAuthType());
            options.add("proxyHost=" + encode(info.getProxyHost()));
            options.add("proxyPort=" + info.getProxyPort());
        }
        sb.append('?').append(String.join("&", options));
        return sb.toString();
    }

    /**
     * Groups and anything that is not a MongoConnectionInfo are skipped. Lines are joined with no
     * trailing newline, in the form parseUriList reads.
     */
    public static String toExportString(Collection infos, boolean includeCredentials, boolean withNames) {
        List<String> lines = new ArrayList<>();
        for (Object info : infos) {
            if (info instanceof MongoConnectionInfo && !((MongoConnectionInfo) info).isGroup()) {
                lines.add(toUriString((MongoConnectionInfo) info, includeCredentials, withNames));
            }
        }
        return String.join("\n", lines);
    }

    private static String encode(String text) {
        try {
            // URLEncoder uses form encoding, where a space becomes '+'. A literal '+' is already
            // %2B, so the replacement only affects spaces. For example, "a b+c" becomes
            // "a%20b%2Bc".
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static AuthenticationType toAuthMode(AuthenticationMechanism mechanism) {
        // Credentials without an authMechanism option map to SHA1.
        if (mechanism == null) {
            return AuthenticationType.SHA1;
        }
        switch (mechanism) {
            case SCRAM_SHA_256:
                return AuthenticationType.SHA256;
            case GSSAPI:
                return AuthenticationType.KERBEROS;
            case PLAIN:
                return AuthenticationType.LDAP;
            case MONGODB_X509:
                return AuthenticationType.X509;
            default:
                return AuthenticationType.SHA1;
        }
    }

    /**
     * SHA1 and any type not listed fall to SCRAM-SHA-1, which toAuthMode reads back as SHA1.
     */
    private static String toMechanism(AuthenticationType auth) {
        switch (auth) {
            case SHA256:
                return AuthenticationMechanism.SCRAM_SHA_256.getMechanismName();
            case KERBEROS:
                return AuthenticationMechanism.GSSAPI.getMechanismName();
            case LDAP:
                return AuthenticationMechanism.PLAIN.getMechanismName();
            case X509:
                return AuthenticationMechanism.MONGODB_X509.getMechanismName();
            default:
                return AuthenticationMechanism.SCRAM_SHA_1.getMechanismName();
        }
    }
}
