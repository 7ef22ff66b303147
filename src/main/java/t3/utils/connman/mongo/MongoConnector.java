/*
 * Opens, inspects and closes MongoDB connections and runs metadata commands on an open connection.
 * connect hands off to openConnection, which resolves server addresses (from the configured list
 * or an SRV lookup), stacks SSH-tunnel and TLS socket factories, and sets up Kerberos and
 * credentials. It then builds the client and probes it with isMaster before filling a
 * MongoConnection with the user's privileges, server status, database names, version and feature
 * compatibility version. If any step fails, the tunnel session and client are closed. The read*
 * and kill methods hand their work to Tasks and report through onSuccess/onError callbacks instead
 * of return values. Kerberos setup writes JVM-wide security and system properties and static
 * handler fields, so every later connection in the process shares them.
 */
package t3.utils.connman.mongo;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.io.Resources;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoNotPrimaryException;
import com.mongodb.MongoQueryException;
import com.mongodb.MongoServerException;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.connection.ClusterConnectionMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.bson.BsonDocument;
import org.bson.Document;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.pmw.tinylog.Logger;

import app.utils.ExternalLink;
import app.utils.NamedThread;
import app.utils.QueryState;
import app.utils.TextUtils;
import app.utils.connman.AuthenticationType;
import app.utils.connman.CollectionInfo;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionOperations;
import app.utils.connman.ClusterDescriptionTracker;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.NoOpProgress;
import app.utils.connman.ObjectType;
import app.utils.connman.TaskLogger;
import t3.utils.connman.auth.KerberosCallbackHandler;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.r.DocumentConverter;
import t3.utils.async.Tasks;
import app.utils.document.DisplayNamed;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.proxy.ConnectionSocketFactory;
import t3.utils.aj.query.FindQuery;
import t3.utils.ssh.SshTunnels;
import t3.utils.stats.Telemetry;
import t3.utils.tls.SslCertificates;
import t3.utils.mongoauth.MongoUserManager;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.roles.model.UserStore;

/**
 * Raw types are suppressed because the interface methods take raw Function and Consumer callbacks
 * and the code casts raw lists returned by connection and model getters.
 */
@SuppressWarnings("rawtypes")
public class MongoConnector implements ConnectionOperations {

    /**
     * Holds the one connector that getInstance creates on first use and returns on every later
     * call.
     */
    private static MongoConnector sharedInstance;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private MongoConnector() {}

    public static MongoConnector getInstance() {
        // The instance is created on the first call; later calls return that same object.
        if( sharedInstance == null ) {
            sharedInstance = new MongoConnector();
        }

        return sharedInstance;
    }

    /**
     * Turns a certificate's DER bytes into PEM text: a BEGIN line, the Base64 body broken into
     * 64-character lines ending in CRLF, and an END line. For example, 1000 DER bytes encode to
     * 4*ceil(1000/3) = 1336 Base64 chars, which gives 20 full lines of 64 (1280 chars) and a last
     * line of 56.
     */
    private byte[] toPem(Certificate cert) throws CertificateEncodingException, IOException {
        ByteArrayOutputStream ms = new ByteArrayOutputStream(1024);
        byte[] der = cert.getEncoded();
        ms.write("-----BEGIN CERTIFICATE-----\r\n".getBytes("US-ASCII"));
        byte[] b64 = Base64.getEncoder().encode(der);

        int i = 0;
        for (byte b : b64) {
            ms.write(b);
            // Counts the bytes written on the current line and writes a CRLF after every 64th,
            // then starts counting again.
            if (++i == 64) {
                i = 0;
                ms.write("\r\n".getBytes("US-ASCII"));
            }
        }
        // Adds the line break only for a partial last line. When the Base64 length is an exact
        // multiple of 64 (for example 1280), the loop has already ended with a CRLF and i is 0, so
        // no blank line appears before the END marker.
        if (i != 0) {
            ms.write("\r\n".getBytes("US-ASCII"));
        }
        ms.write("-----END CERTIFICATE-----\r\n".getBytes("US-ASCII"));

        return ms.toByteArray();
    }

    /**
     * Establish an authenticated connection to a MongoDB instance by using the
     * credentials included with the connection info.
     *
     * @param ci
     *            the connection info object which contains connection parameters
     * @param pvl
     *            a connection progress visual logger; can be null
     * @param server
     *            specific server to connect to
     * @return an object which represents the established connection
     * @throws ConnectionException
     */
    private MongoConnection openConnection(MongoConnectionInfo ci, TaskLogger pvl, ConnectionInfo server) throws ConnectionException {
        Logger.info("Connecting now {0}", new Date());
        // A null logger is replaced by a no-op one so that every later progress call can run
        // without a null check.
        if (pvl == null) {
            pvl = new NoOpProgress();
        }

        // Set to true only just before the successful return. Any exception leaves it false, which
        // makes the finally block close the SSH session and the client.
        boolean initialized = false;
        MongoClient client = null;

        try {

			/* DELAY */
            // if the variable is set, wait
            applyConnectDelay(pvl);

            MongoClientOptions.Builder mcb = new MongoClientOptions.Builder();
            pvl.failWithMessage("Initializing connection");
            List<ServerAddress> serverAddresses = null;

            switch (ci.getConnectionType()) {
                case STANDARD:
                    // With no target server, every configured server becomes an address. With a
                    // target, only that one is used and SINGLE mode is written into ci, so the
                    // client is later built for just that address and ci keeps that mode
                    // afterwards.
                    if (server == null) {
                        serverAddresses = ((List<ConnectionInfo>) ci.getServers()).stream().map(v -> new ServerAddress(v.getHost(), v.getPort())).collect(Collectors.toList());
                    } else {
                        serverAddresses = new ArrayList<ServerAddress>();
                        serverAddresses.add(new ServerAddress(server.getHost(), server.getPort()));
                        ci.setClusterConnectionMode(ClusterConnectionMode.SINGLE);
                    }
                    break;
                case SRV:
                    // SRV Connection
                    pvl.failWithMessage("Retrieving DNS Records");
                    if (StringUtils.isEmpty(ci.getSrvServer())) {
                        throw new Exception("DNS Seedlist server name is empty.");
                    }

                    // The mongodb+srv URI has an empty user and password so that only the host
                    // part matters. The driver's SRV resolution supplies the host list, which both
                    // replaces ci's server list and becomes the client's addresses.
                    MongoClientURI uri = new MongoClientURI("mongodb+srv://:@" + ci.getSrvServer());
                    ci.setServers(uri.getHosts().stream().map(v -> new ConnectionInfo(v)).collect(Collectors.toList()));

                    // Read servers directly
                    serverAddresses = uri.getHosts().stream().map(ServerAddress::new).collect(Collectors.toList());

                    // Write specified options from SRV records to client model
                    if ("".equals(ci.getReplicaSet()) && !StringUtils.isEmpty(uri.getOptions().getRequiredReplicaSetName())) {
                        ci.setReplicaSet(uri.getOptions().getRequiredReplicaSetName());
                    }

                    if ("".equals(ci.getAuthDatabase()) && uri.getCredentials() != null
                            && !StringUtils.isEmpty(uri.getCredentials().getSource())) {
                        ci.setAuthDatabase(uri.getCredentials().getSource());
                    }
                    break;
                default:
                    throw new Exception("Invalid connection type: " + ci.getConnectionType());
            }

            // Stops with a clear message before the client is built, since an empty list would
            // otherwise fail later at get(0) or inside the driver.
            if (serverAddresses.isEmpty()) {
                throw new Exception("Could't find any server to connect");
            }

            // The SSH session is opened for ci before the tunnel factory is made. On a failed
            // connect, the finally block closes it through SshTunnels.closeSessionFor.
            TunnelSocketFactory tunnelSocketFactory = null;
            if (ci.isUseSshTunnel()) {
                pvl.failWithMessage("Configuring SSH tunnel via " + ci.getSshHost() + ":" + ci.getSshPort());
                SshTunnels.getSession(ci);
                tunnelSocketFactory = new TunnelSocketFactory(ci);
            }

            // SSL
            SSLSocketFactory sslSockFactory = null;
            // configureSsl either returns a configured SslCertificates or throws, and its message
            // then becomes the ConnectionException.
            if (ci.isUseSsl()) {
                SslCertificates sc = configureSsl(ci, pvl);
                try {
                    // Without a tunnel, TLS sockets are layered directly over
                    // ConnectionSocketFactory. With a tunnel, the TLS factory is instead wrapped
                    // by the tunnel factory in the combination step below.
                    if (!ci.isUseSshTunnel()) {
                        sc.setBaseSocketFactory(new ConnectionSocketFactory(ci));
                    }
                    sslSockFactory = sc.createSocketFactory();
                } finally {
                    KerberosCallbackHandler.clearPassword();
                    if (sc != null) {
                        sc.clearSecrets();
                    }
                    Logger.debug("On a thread {0}, removing sensitive information from the callback handler.", new Object[] { Thread.currentThread().getName() });
                }
            }

            // SOCKET FACTORY
            SocketFactory socketFactory;
            // Picks from four cases: neither option gives a plain ConnectionSocketFactory; TLS
            // only uses the TLS factory and is the only case that applies the invalid-host-name
            // setting; tunnel only uses the tunnel factory; both makes the tunnel factory carry
            // the TLS factory.
            if (sslSockFactory == null && tunnelSocketFactory == null) {
                socketFactory = new ConnectionSocketFactory(ci);
            } else if (sslSockFactory != null && tunnelSocketFactory == null) {
                mcb.sslInvalidHostNameAllowed(ci.isSslInvalidHostNameAllowed());
                socketFactory = sslSockFactory;
            } else if (sslSockFactory == null && tunnelSocketFactory != null) {
                socketFactory = tunnelSocketFactory;
            } else {
                tunnelSocketFactory.setSocketFactory(sslSockFactory);
                socketFactory = tunnelSocketFactory;
            }
            mcb.socketFactory(socketFactory);

            // ReplicaSet name
            if (!StringUtils.isEmpty(ci.getReplicaSet())) {
                // A replica set name is set only when one is configured; otherwise the driver does
                // not require one.
                mcb.requiredReplicaSetName(ci.getReplicaSet());
            }
            mcb.readPreference(ConnectionUriUtils.toReadPreference(ci.getReadPreference()));

            mcb.maxConnectionIdleTime(ci.getPoolSize());
            mcb.serverSelectionTimeout(ci.getConnectTimeout());
            mcb.socketTimeout(ci.getHeartbeatInterval());
            mcb.connectTimeout(ci.getSocketTimeout());
            mcb.retryWrites(ci.getRetryWrites());

            mcb.addClusterListener(new ClusterDescriptionTracker());
            MongoClientOptions mco = mcb.build();

            // Runs before the credential and client are created. That way the callback handler's
            // user and password and the krb5 and JAAS properties are in place, and
            // buildCredential's handler check can pass. The return value is not used.
            configureKerberos(ci, pvl);
            MongoCredential cr = buildCredential(ci);
            List<MongoCredential> credentials = new ArrayList<MongoCredential>();
            // buildCredential returns null for auth modes it does not handle, and the client is
            // then built with an empty credential list.
            if (null != cr) {
                credentials.add(cr);
            }

            /* CONNECT */
            pvl.failWithMessage("Connecting to server");

            // In SINGLE mode only the first address is used. Otherwise the whole list is passed so
            // the driver can discover the cluster.
            if (ci.resolveClusterConnectionMode() == ClusterConnectionMode.SINGLE) {
                client = new MongoClient(serverAddresses.get(0), credentials, mco);
            } else {
                client = new MongoClient(serverAddresses, credentials, mco);
            }

            // Send an isMaster to check that we can connect
            sendIsMaster(ci, client);

            User currentUser = null;

            // For secure connections, runs usersInfo with showPrivileges on the auth database and
            // looks the user up by name. An interrupt is rethrown so a cancelled connect stops.
            // Any other failure is only logged at debug level, so the connect goes on with
            // currentUser left null.
            if (ci.isSecure()) {
                pvl.failWithMessage("Authenticating as " + ci.getUserName());
                try {
                    BasicDBObject cmd = new BasicDBObject();
                    cmd.put("usersInfo", ci.getUserName());
                    cmd.put("showPrivileges", true);

                    CommandResult usersInfoResult = client.getDB(ci.getAuthDatabaseName()).command(cmd,
                            ReadPreference.primary());
                    if (usersInfoResult.ok()) {
                        UserStore store = new UserStore();
                        MongoUserManager.parseUsers(usersInfoResult, ci.getAuthDatabaseName(), store);
                        currentUser = store.findUserByName(ci.getUserName());
                    }
                } catch(MongoInterruptedException mie) {
                    throw mie;
                } catch (Exception ex) {
                    Logger.debug(ex);
                }
            }

            pvl.failWithMessage("Reading server status from connection");

            /*
             * Build the connection object and cache it after request the server status...
             */
            MongoConnection conn = new MongoConnection(ci, client, this);
            // The current user is set before refreshDatabaseNames runs below, because that method
            // adds the databases named in the user's privileges.
            conn.setCurrentUser(currentUser);
            conn.refreshServerStatus();

            /*
             * Detect the accessible databases
             */
            pvl.failWithMessage("Detecting accessible databases");
            // refreshDatabaseNames returns false only when the connection has no MongoClient, so
            // this branch normally marks the step done. Its failures throw and end the connect.
            if (this.refreshDatabaseNames(conn, false)) {
                pvl.markDone();
            } else {
                pvl.logSuccess();
            }

			/* DB Version */
            pvl.logMessage("Detecting MongoDB server version");
            // Stored only when buildinfo gave a version. A null leaves the connection's version
            // unset, and the step is logged as success without being marked done.
            String serverVersion = readServerVersion(ci, client);
            if (null != serverVersion) {
                conn.setServerVersion(serverVersion);
                pvl.markDone();
            } else {
                pvl.logSuccess();
            }

            // discover the server feature compatibility version (FCV) only on MongoDB 3.4 or later.
            if (conn.isServerVersionAtLeast(3, 4)) {
                pvl.logMessage("Detecting MongoDB server feature compatibility version");
                String featureCompatibilityVersion = null;
                try {
                    featureCompatibilityVersion = readFeatureCompatibilityVersion(client);
                } catch (MongoInterruptedException interrupted) {
                    throw interrupted;
                } catch (MongoQueryException mqe) {
                    // No branch rethrows, so a failed FCV read never aborts the connect. Code 13
                    // with "admin" in the message is logged as a warning with a negative outcome,
                    // code 8000 gets only the negative outcome, and any other query error is
                    // logged as an error and as an exception on the progress logger.
                    if (mqe.getErrorCode() == 13 && mqe.getErrorMessage().contains("admin")) {
                        Logger.warn(mqe, "failed to discover the server feature compatibility version.");
                        pvl.logOutcome(false, mqe);
                    } else if (mqe.getErrorCode() == 8000) {
                        pvl.logOutcome(false, mqe);
                    } else {
                        Logger.error(mqe, "failed to discover the server feature compatibility version.");
                        pvl.logException(mqe);
                    }
                } catch (Exception ex) {
                    Logger.error(ex, "failed to discover the server feature compatibility version.");
                    pvl.logOutcome(false, ex);
                }

                // The FCV is stored and the step marked done only when a value was read. After any
                // caught failure it stays null and the connection keeps no FCV.
                if (featureCompatibilityVersion != null) {
                    conn.setFeatureCompatibilityVersion(featureCompatibilityVersion);
                    pvl.markDone();
                }
            }

            pvl.finishWithMessage("Connected");

            // No exception so we have succeeded
            initialized = true;
            return conn;
        } catch (Throwable t) {
            ConnectionException ce = new ConnectionException(MongoConnectionInfo.buildErrorMessage(t, ci), t);
            pvl.logException(ce);
            throw ce;
        } finally {
            // Cleanup runs only on failure. On success the client and tunnel now belong to the
            // returned connection and are released through close.
            if (!initialized) {
                try {
                    // Called whether or not a tunnel was opened. Errors while closing are only
                    // logged, so the original ConnectionException still propagates.
                    SshTunnels.closeSessionFor(ci);
                    if (client != null) {
                        client.close();
                    }

                } catch (Throwable t) {
                    Logger.warn(t, "On closing connection");
                }
            }
        }
    }

    /**
     * Sleeps for the number of milliseconds in the system property 3t.delayOnConnect, for example
     * 2000 for a two-second pause. A missing or non-numeric value makes parseInt throw, and zero
     * or a negative value skips the wait. Those exceptions, and an interrupt during the sleep, are
     * swallowed, so this never stops a connect.
     */
    private void applyConnectDelay(TaskLogger pvl) {
        try {
            int waitTime = Integer.parseInt(System.getProperty("3t.delayOnConnect"));
            if (waitTime > 0) {
                pvl.failWithMessage("Preparing connection");
                Thread.sleep(waitTime);
            }
        } catch (Exception e) {
            // eat exception
        }
    }

    /**
     * Builds the TLS setup in two stages: an optional client certificate, which X.509 auth
     * requires, then a trust source chosen by the certificate preference. Each missing or
     * unreadable file produces an exception that names the path.
     */
    private SslCertificates configureSsl(MongoConnectionInfo ci, TaskLogger pvl) throws Exception {
        SslCertificates sc = null;
        pvl.failWithMessage("Configuring SSL connection");
        sc = SslCertificates.create().withAuthSource(ci.getAuthSource());

        /* Configure Client/Server Certificates */
        if (!Strings.isNullOrEmpty(ci.getClientCertPath())) {
            File clientCert = Paths.get(ci.getClientCertPath()).toFile();

            if (!clientCert.exists()) {
                throw new Exception("SSL Client Certificate does not exist: " + ci.getClientCertPath());
            }

            if (!clientCert.canRead()) {
                throw new Exception("SSL Client Certificate is not readable: " + ci.getClientCertPath());
            }

            // The builder is copied into an effectively final variable so the lambda can use it.
            // The password characters reach withClientCertificate only through applyToChars, and
            // TLS is chosen as the protocol only on this path.
            SslCertificates base = sc;
            sc = (SslCertificates) ci.getPassword().applyToChars((Function<char[], SslCertificates>) pwd -> {
                return base.withProtocol("TLS").withClientCertificate(ci.getClientCertPath(), pwd);
            });
        } else if (ci.getAuthMode().equals(AuthenticationType.X509)) {
            throw new Exception("An SSL client certificate is required for X.509 authentication");
        }

        // FROM_FILE needs a readable root CA file, and FROM_OS loads the system trust store. The
        // default case, which covers every other preference, falls back to the default trust
        // store.
        switch (ci.getCertPreference()) {
            case FROM_FILE:
                if (Strings.isNullOrEmpty(ci.getRootCaCertPath())) {
                    throw new Exception("Set to read Root CA certificate from file but no file provided");
                }

                File caCert = Paths.get(ci.getRootCaCertPath()).toFile();

                if (!caCert.exists()) {
                    throw new Exception("SSL Root CA Certificate does not exist: " + ci.getRootCaCertPath());
                }

                if (!caCert.canRead()) {
                    throw new Exception("SSL Root CA Certificate is not readable: " + ci.getRootCaCertPath());
                }

                sc.loadRootCaCertificate(ci.getRootCaCertPath());
                break;
            case FROM_OS:
                sc.useSystemTrustStore();
                // ci.setCertificateBytes is called once for each trusted certificate with its PEM
                // form. A certificate that fails to convert is logged and skipped without stopping
                // the loop.
                sc.forEachTrustedCertificate(cert -> {
                    try {
                        ci.setCertificateBytes(toPem(cert));
                    } catch (IOException e) {
                        Logger.error(e, "Failed to create certificate byte stream");
                    } catch (CertificateEncodingException e) {
                        Logger.error(e, "Failed to export certificate");
                    }
                });

                break;

            default:
                // Use default CA
                sc.useDefaultTrustStore();
                break;
        }
        return sc;
    }

    /**
     * Sends an isMaster command to the auth database, or to "test" when no authentication is used.
     *
     * @param ci
     *            the connection info object containing the specified credentials
     * @param client
     *            a configured MongoDB client object
     * @throws ConnectionException
     */
    private void sendIsMaster( MongoConnectionInfo ci, MongoClient client ) throws ConnectionException {
        // Do Authenticate/any dummy call
        BasicDBObject cmd = new BasicDBObject();
        cmd.put("isMaster", 1);

        DB dbAdminOrTest = null;
        // The five authenticated modes probe their auth database; any other mode probes "test".
        // The command result is not checked, so only an exception from the call stops the connect.
        switch( ci.getAuthMode() ) {
            case SHA1:
            case SHA256:
            case LDAP:
            case KERBEROS:
            case X509:
                dbAdminOrTest = client.getDB( ci.getAuthDatabaseName() );
                break;
            default:
                dbAdminOrTest = client.getDB( "test" );
        }

        dbAdminOrTest.command( cmd );
    }

    /**
     * Chooses the database by isSecure rather than by auth mode, unlike sendIsMaster, and reads
     * "version" from buildinfo. Returns null when the field is missing or the command fails with
     * anything but an interrupt, which is rethrown so cancellation still works.
     */
    private String readServerVersion(MongoConnectionInfo ci, MongoClient mongo) {
        try {
            DB adminOrTest = null;
            if( ci.isSecure() ) {
                adminOrTest = mongo.getDB( ci.getAuthDatabaseName() );
            } else {
                adminOrTest = mongo.getDB( "test" );
            }

            CommandResult res = adminOrTest.command("buildinfo");

            if (null != res && res.containsField("version")) {
                String serverVersion = (String) res.get("version");
                Logger.debug("Connected to MongoDB server " + serverVersion);
                return serverVersion;
            }
        } catch(MongoInterruptedException mie) {
            throw mie;
        } catch(Exception e2) {
            Logger.error(e2, "Failed to discover the version of the DB (buildinfo didn't work).");
        }

        return null;
    }

    /**
     * Read the server feature compatibility version from the server.  Note: this is a system collection.  It will fail if
     * the user does not have read access to the admin database.
     *
     * @param mongo
     *            the connected MongoDB client
     * @return FCV, like "3.0" or "3.2"
     */
    private String readFeatureCompatibilityVersion(MongoClient mongo) {
        // Reads the document with _id featureCompatibilityVersion from admin.system.version and
        // returns its "version" field as a string. Every other outcome throws, and openConnection
        // catches it.
        String fcv = null;

        DB adminDb = mongo.getDB("admin");
        if (adminDb == null) {
            throw new RuntimeException("failed to access admin database");
        }

        DBCollection systemVersion = adminDb.getCollection("system.version");
        if (systemVersion == null) {
            throw new RuntimeException("failed to access system.version collection");
        }

        BasicDBObject query = new BasicDBObject("_id", "featureCompatibilityVersion");
        DBObject find = systemVersion.findOne(query);
        if (find != null && find.containsField("version")) {
            fcv = find.get("version").toString();
            Logger.debug("MongoDB server compatibility version is " + fcv);
            return fcv;
        }

        // The message holds the query and the returned document as JSON. When no document was
        // found the last placeholder prints as "null".
        throw new RuntimeException(String.format(
            "unable to extract feature compatibility version.\n\nCommand 'db.system.version.findOne(%s)' returned\n\n%s",
            query,
            (find != null) ? DocumentConverter.toJsonString(find) : null));
    }

    /**
     * Builds and returns a credential, given a username and password as well as an auth mechanism
     *
     * @param ci
     *            the connection info object which contains connection parameters
     * @return MongoCredential object representing the credential
     * @throws Exception
     */
    private MongoCredential buildCredential(MongoConnectionInfo ci) throws Exception {
        // Maps the auth mode to a driver credential: SCRAM-SHA-1 and SCRAM-SHA-256 against the
        // auth database, PLAIN against "$external" for LDAP, GSSAPI for Kerberos, and X.509 by
        // user name only. Any other mode returns null. Passwords reach the driver only inside the
        // applyToChars lambdas.
        MongoCredential credential = null;
        switch (ci.getAuthMode()) {
            case SHA1:
                credential = (MongoCredential) ci.getSecret().applyToChars((Function<char[], MongoCredential>) pwd -> MongoCredential.createScramSha1Credential(ci.getUserName(),
                        ci.getAuthDatabase(), pwd));
                break;

            case SHA256:
                credential = (MongoCredential) ci.getSecret().applyToChars((Function<char[], MongoCredential>) pwd -> MongoCredential.createScramSha256Credential(ci.getUserName(),
                        ci.getAuthDatabase(), pwd));
                break;

            case KERBEROS:
                // Relies on configureKerberos having registered KerberosCallbackHandler as the
                // JAAS default callback handler. openConnection calls it first, so a mismatch here
                // means the property was set to something else, and the connect fails with the K8
                // code.
                if (!KerberosCallbackHandler.class.getCanonicalName().equals(Security.getProperty("auth.login.defaultCallbackHandler"))) {
                    Logger.error("auth.login.defaultCallbackHandler is configured to {0} but it should not.",
                            new Object[] { Strings.nullToEmpty(Security.getProperty("auth.login.defaultCallbackHandler")) });
                    throw new Exception(
                            "Authentication failed. Please notify " + ExternalLink.SUPPORT_EMAIL + " and provide the code K8.");
                }

                String serviceName = ci.getKerberosServiceName();
                if (Strings.isNullOrEmpty(serviceName)) {
                    serviceName = MongoConnectionInfo.defaultKerberosServiceName();
                }

                // The same realm value is passed as both SERVICE_REALM and REALM.
                // The password reaches the login module through KerberosCallbackHandler.
                credential = MongoCredential.createGSSAPICredential(ci.getUserName())
                        .withMechanismProperty("SERVICE_NAME", serviceName)
                        .withMechanismProperty("SERVICE_REALM", ci.getKerberosRealm())
                        .withMechanismProperty("REALM", ci.getKerberosRealm())
                        .withMechanismProperty("KDC", ci.getKerberosKdc())
                        .withMechanismProperty("CANONICALIZE_HOST_NAME", ci.isKerberosHostnameCanonicalization());
                break;

            case LDAP:
                credential = (MongoCredential) ci.getSecret()
                        .applyToChars((Function<char[], MongoCredential>) pwd -> MongoCredential.createPlainCredential(ci.getUserName(), "$external", pwd));
                break;

            case X509:
                credential = MongoCredential.createMongoX509Credential(ci.getUserName());
                break;

            default:
                break;
        }

        return credential;
    }

    /**
     * Returns false and changes nothing unless the mode is Kerberos. Otherwise it sets JVM-wide
     * state (security property, static handler user and password, krb5 and JAAS system properties)
     * and returns true, even when writing the JAAS file failed.
     */
    private boolean configureKerberos(MongoConnectionInfo ci, TaskLogger pvl) {
        if (!ci.getAuthMode().equals(AuthenticationType.KERBEROS))
            return false;

        pvl.failWithMessage("Setting up Kerberos");

        // Ensure that our KerberosCallbackHandler is registered as the default callback handler to directly provide
        // the Kerberos password.
        if (!KerberosCallbackHandler.class.getCanonicalName().equals(Security.getProperty("auth.login.defaultCallbackHandler"))) {
            Logger.debug("On thread {0} and registered {1} as the defaultCallbackHandler.",
                    new Object[] { Thread.currentThread().getName(), KerberosCallbackHandler.class.getCanonicalName() });
            Security.setProperty("auth.login.defaultCallbackHandler", KerberosCallbackHandler.class.getCanonicalName());
        }
        Logger.debug("On a thread {0} and configuring the defaultCallbackHandler", new Object[] { Thread.currentThread().getName(),
                KerberosCallbackHandler.class.getCanonicalName() });

        // We must set the KerberosCallbackHandler which gives the pass and user to the javax.security.auth
        // implementation. See Krb5LoginModule.conf.
        KerberosCallbackHandler.setUsername(ci.getUserName());
        // The password is passed as characters straight to the static handler. openConnection's
        // TLS block later calls KerberosCallbackHandler.clearPassword.
        ci.getSecret().acceptChars((Consumer<char[]>) KerberosCallbackHandler::setPassword);

        // Set the default KDC if the user specified one in MongoConnectionInfo.
        if (!Strings.isNullOrEmpty(ci.getKerberosKdc())) {
            // KDC and realm are set only when non-empty and are trimmed. An empty value leaves
            // whatever an earlier connection set, because these system properties are shared by
            // the whole JVM.
            System.setProperty("java.security.krb5.kdc", ci.getKerberosKdc().trim());
        }

        if (!Strings.isNullOrEmpty(ci.getKerberosRealm())) {
            System.setProperty("java.security.krb5.realm", ci.getKerberosRealm().trim());
        }

        // Boolean.getBoolean is true only when the system property DEBUG.ENT equals "true"
        // (ignoring case), and that turns on the JDK Kerberos debug output.
        if( Boolean.getBoolean("DEBUG.ENT" ) ) {
            System.setProperty("sun.security.krb5.debug", "true");
        } else {
            System.setProperty("sun.security.krb5.debug", "false");
        }

        System.setProperty( "javax.security.auth.useSubjectCredsOnly", "false" );

        // Set the JAAS configuration file for the Krb5LoginModule. If the system property is already defined,
        // it will continue using that.
        String jaas = System.getProperty("java.security.auth.login.config");
        // A JAAS config is written only when none is set. Once this sets the property to the temp
        // file, later calls reuse that file. A write failure is logged and not thrown.
        if (Strings.isNullOrEmpty(jaas)) {
            try {
                // Write the configuration to a temporary file.
                Path tmpFile = Files.createTempFile(null, null);
                try (PrintStream ps = new PrintStream(new FileOutputStream(tmpFile.toFile()))) {
                    ps.print(Resources.toString(Resources.getResource("t3/utils/connman/gssapi/Krb5LoginModule.conf"), Charsets.UTF_8));

                    System.setProperty("java.security.auth.login.config", tmpFile.toAbsolutePath().toString());
                    Logger.debug("Configured java.security.auth.login.config to {0}",
                            new Object[] { System.getProperty("java.security.auth.login.config") });
                }
            } catch (Exception ex) {
                Logger.error(ex, "Failed to configure the java.security.auth.login.config");
            }
        }

        return true;
    }

    @Override
    public MongoConnection connect(MongoConnectionInfo ci, TaskLogger logger, ConnectionInfo server) throws ConnectionException {
        MongoConnection conn = null;
        try {
            // Telemetry records the version only after a successful open. A failure whose message
            // mentions an unsupported version is recorded as "<= 2.4.0" before the exception is
            // rethrown.
            conn = openConnection(ci, logger, server);
            Telemetry.INSTANCE.logConnectedVersion(conn.getServerVersion());
        } catch (ConnectionException ce) {
            if (ce.getMessage().contains("Unsupported MongoDB version")) {
                Telemetry.INSTANCE.logConnectedVersion("<= 2.4.0");
            }
            throw ce;
        } catch (Exception e) {
            // Any non-ConnectionException is wrapped with the same message builder that
            // openConnection uses.
            throw new ConnectionException(MongoConnectionInfo.buildErrorMessage(e, ci), e);
        }

        if (null == conn) {
            throw new ConnectionException("An unknown error has occurred while trying to connect");
        }

        return conn;
    }

    /**
     * Close a Mongo DB connection.
     *
     * @param connection
     *            the connection to close
     */
    @Override
    public void close(MongoConnection connection) {
        // A null connection is a no-op.
        if (connection == null) {
            return;
        }
        // Closes the driver client first and then the connection object. An exception from either
        // is logged and not thrown, and if the client close throws, connection.close is skipped.
        try {
            ((MongoClient) connection.getClient()).close();

            connection.close();

        } catch (Exception e) {
            Logger.warn(e, "Unexpected exception whilst attempting to close connection.");
        }
    }

    /**
     * Refreshes the database names of a connection: the listed databases plus the auth database, the databases of the
     * current user's privileges, the configured databases and, for external authentication, "$external".
     *
     * @param conn
     *            a MongoConnection object in which to store the database names
     * @param loadCollecionNames
     *            whether to load the collection names of all databases in a background thread
     * @return false if the connection has no MongoDB client, otherwise true
     */
    @Override
    public boolean refreshDatabaseNames(MongoConnection conn, boolean loadCollecionNames) throws ConnectionException {
        // Also returns false when the client is not a MongoClient, so callers can tell that
        // nothing was refreshed.
        if (conn == null || conn.getClient() == null || !(conn.getClient() instanceof MongoClient)) {
            return false;
        }

        MongoClient client = (MongoClient) conn.getClient();

        try {
            List<String> dbnames = null;

            /*
             * If the primary can't be hit, retry with primary preferred; if that fails too, continue with an empty
             * list, since crashing the connect is not helpful
             */
            try {
                // MongoNotPrimaryException is a subclass of MongoServerException, so its catch
                // must come before the broader one. Other server errors leave the list empty,
                // while non-server driver errors reach the outer catch.
                dbnames = Lists.newArrayList(client.listDatabaseNames());
            } catch(MongoNotPrimaryException mnpe) {
                try {
                    Document listed = client.getDatabase("admin").withReadPreference(ReadPreference.primaryPreferred())
                            .runCommand(new Document("listDatabases", 1).append("nameOnly", true));
                    dbnames = ((List<Document>) listed.get("databases")).stream().map(d -> d.getString("name")).collect(Collectors.toList());
                    // Marks the connection with usePrimaryPreferred only after the
                    // primary-preferred listDatabases works. If the fallback also fails, an empty
                    // list is used and the mark is not made.
                    conn.usePrimaryPreferred();
                } catch(MongoException re) {
                    dbnames = new ArrayList<>();
                    Logger.error(re);
                }
            } catch(MongoServerException mre) {
                dbnames = new ArrayList<>();
                Logger.error(mre);
            }

			/*
             * Add the auth database, the databases from the current user's privileges and the configured databases
			 */
            if( conn.getConnectionInfo().isSecure() ) {
                String authdbname = conn.getConnectionInfo().getAuthDatabaseName();

                if( !Strings.isNullOrEmpty( authdbname ) ) {

                    if( !dbnames.contains( authdbname ) ) {
                        dbnames.add( authdbname );
                    }
                }
            }

            User u = conn.getCurrentUser();
            if (null != u) {
                for (Role r : (List<Role>) u.getUserPrivileges()) {
                    String db = r.getDatabase();
                    if (!Strings.isNullOrEmpty(db) &&
                            !dbnames.contains(db)) {
                        dbnames.add(db);
                    }
                }
            }

            for (String db : conn.getConnectionInfo().getExtraDatabases()) {
                if (!Strings.isNullOrEmpty(db)
                        && !dbnames.contains(db)) {
                    dbnames.add(db);
                }
            }


            // check for external auth modes
            switch( conn.getConnectionInfo().getAuthMode() ) {
                case LDAP:
                case KERBEROS:
                case X509:
                    if( !dbnames.contains( "$external" ) ) {
                        dbnames.add( "$external" );
                    }
                    break;
                default:
            }
            conn.setDatabaseNames(dbnames);

			/*
             * Load the collections inside all databases in a background thread
			 */
            if( loadCollecionNames ) {
                Runnable r = () -> {
                    for( String dbn : (List<String>) conn.getDatabaseNames() ) {
                        conn.refreshCollections(dbn, true, null);
                    }
                };

                NamedThread thread = new NamedThread( r, "MongoDBConnector::preloadCollections" );
                thread.start();
            }

        } catch(Throwable t ) {
            // Any failure while building the list is rethrown as a ConnectionException carrying
            // the connection's error message.
            throw new ConnectionException("Failed to refresh database/collection names\n\n" + MongoConnectionInfo.buildErrorMessage(t, conn.getConnectionInfo()), t );
        }
        return true;
    }

    /**
     * Fetch the list of collections for a given database
     *
     * @param connection
     *            the connection to use
     * @param dbname
     *            the database name
     * @param onSuccess
     *            receives the list of collections
     * @param onError
     *            receives the failure
     */
    @Override
    public void readCollectionInfos(MongoConnection connection, String dbname, Function onSuccess, Consumer onError) {
        // Runs on a background task and reports through the callbacks. A failure reaches onError
        // wrapped in an exception that names the database.
        Tasks.startWithHandler(() -> {
            List<CollectionInfo> list = new ArrayList<>();

            if ("$external".equals(dbname) && onSuccess != null) {
                onSuccess.apply(list);
            }

            for (BsonDocument doc : listCollectionDocuments(connection, ((MongoClient) connection.getClient()).getDB(dbname))) {
                CollectionInfo ac = new CollectionInfo();

                BsonValue bsonValue;
                bsonValue = doc.get("name");
                if (bsonValue instanceof BsonString) {
                    ac.name = ((BsonString) bsonValue).getValue();
                }
                bsonValue = doc.get("type");
                if (bsonValue instanceof BsonString) {
                    // The type is trimmed and lowercased, so "View" and " view " both map to VIEW.
                    // Any other string becomes OTHER, and a missing or non-string type leaves the
                    // CollectionInfo default.
                    String type = ((BsonString) bsonValue).getValue().trim().toLowerCase();
                    if (type.equals("collection")) {
                        ac.type = ObjectType.COLLECTION;
                    } else if (type.equals("view")) {
                        ac.type = ObjectType.VIEW;
                    } else {
                        ac.type = ObjectType.OTHER;
                    }
                }
                bsonValue = doc.get("options");
                if (bsonValue instanceof BsonDocument) {
                    // Only a document-valued "options" entry is kept as settings. Missing name or
                    // options fields leave those members at their defaults.
                    ac.settings = (BsonDocument) bsonValue;
                }

                list.add(ac);
            }

            if (onSuccess != null) {
                onSuccess.apply(list);
            }
        }, (Consumer<Throwable>) (Throwable t) -> {
            if (onError != null) {
                onError.accept(new Exception("Failed to read collection names for database " + dbname, t));
            }
        });
    }

    /**
     * Fetch the indexes for a collection
     */
    @Override
    public void readIndexNames(MongoConnection connection, String dbname, String collectionName, Function onSuccess,
            Consumer onError) {
        Tasks.startWithHandler(() -> {
            List<String> indexes = new ArrayList<>();

            // Lists indexes through the legacy getIndexInfo call, and only entries that have a
            // "name" field are reported.
            Iterator it = ((MongoClient) connection.getClient()).getDB(dbname).getCollection(collectionName).getIndexInfo()
                    .iterator();
            while (it.hasNext()) {
                DBObject object = (DBObject) it.next();
                if (object.containsField("name")) {
                    indexes.add((String) object.get("name"));
                }
            }

            if (onSuccess != null) {
                onSuccess.apply(indexes);
            }
        }, (Consumer<Throwable>) (Throwable t) -> {
            if (onError != null) {
                onError.accept(new Exception("Failed to read index names for " + dbname + "." + collectionName, t));
            }
        });
    }

    @Override
    public void readDatabaseStats(MongoConnection connection, String dbName, Consumer onSuccess, Consumer onError) {
        Tasks.startWithHandler(() -> {
            // scale 1 makes dbStats report sizes in bytes, which normalizeDbStats then formats.
            CommandResult res = ((MongoClient) connection.getClient()).getDB(dbName)
                    .command(new BasicDBObject("dbStats", 1).append("scale", 1));
            RootDocument root = null;
            if (null != res) {
                root = DocumentConverter.toDocument(res, "");
            }
            if (null != onSuccess) {
                onSuccess.accept(normalizeDbStats(root));
            }
        }, (Consumer<Throwable>) (Throwable t) -> {
            if (onError != null) {
                onError.accept(t);
            }
        });
    }

    /**
     * Attaches a DisplayNamed that formats each byte-valued leaf for display while the stored
     * value stays unchanged. Dot paths reach nested fields such as extentFreeList.totalSize, and
     * fields the server did not return are skipped.
     */
    private RootDocument normalizeDbStats( RootDocument d ) {
        String[] leaves =  { "avgObjSize", "dataSize", "storageSize", "indexSize", "fileSize", "extentFreeList.totalSize" };
        for( String path : leaves ) {
            DocumentNode n = d.resolveDotPath( path );
            if( null != n ) {
                n.putAttachment( DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( (Number) n.getValue() ); } );
            }
        }

        DocumentNode n = d.resolveDotPath( "nsSizeMB" );
        if( null != n ) {
            // nsSizeMB is in megabytes, so it is multiplied by 1,000,000 before formatting; 16
            // becomes 16,000,000 bytes.
            n.putAttachment(  DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( ((Number) n.getValue()).longValue() * 1000000L ); } );
        }

        return d;
    }

    @Override
    public void readCollectionStats(MongoConnection connection, String dbName, String collectionName, Consumer onSuccess, Consumer onError) {
        Tasks.startWithHandler( () -> {
            DB db = ((MongoClient) connection.getClient()).getDB(dbName);

            DBObject stats = new BasicDBObject();
            stats.put( "collStats", collectionName);
            stats.put( "scale", 1.0);

            CommandResult statsResult = db.command( stats );
            // A command that did not succeed throws the result's exception, which routes it to
            // onError instead of onSuccess.
            if( !statsResult.ok() )
                throw statsResult.getException();

            RootDocument resultDoc = DocumentConverter.toDocument(statsResult, "" );
            if( null != onSuccess ) {
                onSuccess.accept( resultDoc );
            }
        }, t2 -> {
            if( onError != null ) {
                onError.accept( t2 );
            }
        });
    }

    @Override
    public void readAllCollectionStats(MongoConnection connection, String dbName, @SuppressWarnings("rawtypes") Function onSuccess, Consumer onError) {
        // Builds one RootDocument per non-view collection from getStats and passes them all to
        // onSuccess in one QueryState. Each field is added only when the stats contain it, and the
        // byte fields get a formatted display name. onError is handed straight to Tasks.
        Tasks.startWithHandler( () -> {
            DocumentConverter dc = new DocumentConverter();

            int colIdx = 1;
            DB tempDb = ((MongoClient) connection.getClient()).getDB(dbName);
            FindQuery findQ = FindQuery.forConnection(connection, dbName, "All Collections");
            QueryState state = new QueryState(findQ);

            for( BsonDocument doc : listCollectionDocuments(connection, tempDb) ) {
                String collectionName = ((BsonString)doc.get("name")).getValue();

                String collectionType = ((BsonString)doc.get("type")).getValue();
                // Views are skipped, and the loop moves on to the next collection.
                if( "view".equals( collectionType )) {
                    continue;
                }

                RootDocument collDoc = new RootDocument("(" + colIdx + ")" + " {" + collectionName  + "}", "Collection");
                collDoc.appendField( new DocumentNode( "Collection", FieldType.STRING, collectionName ) );

                // The entry is added before its stats fields are appended. Because it is the same
                // object, the fields appended below still show in the state.
                state.addEntry( collDoc );

                CommandResult stats = tempDb.getCollection( collectionName ).getStats();
                if( null != stats ) {
                    if( stats.containsField( "count" ) ) {
                        Object object = stats.get("count");
                        collDoc.appendField( new DocumentNode( "Count", dc.getFieldTypeOf(object), object ) );
                    }
                    if( stats.containsField( "size" ) ) {
                        Object object = stats.get( "size" );
                        DocumentNode n = new DocumentNode( "Size", dc.getFieldTypeOf(object), object );
                        n.putAttachment(DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( (Number) object ); });
                        collDoc.appendField( n );
                    }
                    if( stats.containsField( "storageSize" ) ) {
                        Object object = stats.get( "storageSize");
                        DocumentNode n = new DocumentNode("Storage Size", dc.getFieldTypeOf(object), object );
                        n.putAttachment(DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( (Number) object); } );
                        collDoc.appendField( n );
                    }
                    if( stats.containsField( "avgObjSize" ) ) {
                        Object object = stats.get( "avgObjSize" );
                        DocumentNode n = new DocumentNode("Avg Object Size", dc.getFieldTypeOf(object), object );
                        n.putAttachment(DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( (Number) object ); } );
                        collDoc.appendField( n );
                    }
                    if( stats.containsField( "nindexes" ) ) {
                        Object object = stats.get( "nindexes");
                        collDoc.appendField(new DocumentNode( "Indexes", dc.getFieldTypeOf(object), object ) );
                    }
                    if( stats.containsField( "totalIndexSize" ) ) {
                        Object object = stats.get( "totalIndexSize" );
                        DocumentNode n = new DocumentNode("Index Size", dc.getFieldTypeOf(object), object );
                        n.putAttachment(DisplayNamed.class, (DisplayNamed) () -> { return TextUtils.formatBytesWithCount( (Number) object ); } );
                        collDoc.appendField( n );
                    }
                    if( stats.containsField( "paddingFactor" ) ) {
                        Object object = stats.get( "paddingFactor" );
                        collDoc.appendField( new DocumentNode( "Padding", dc.getFieldTypeOf(object), object ) );
                    }
                    if( stats.containsField( "systemFlags" ) ) {
                        Object object = stats.get( "systemFlags");
                        collDoc.appendField(new DocumentNode( "System Flags", dc.getFieldTypeOf(object), object ) );
                    }
                    if( stats.containsField( "userFlags" ) ) {
                        Object object = stats.get("userFlags");
                        collDoc.appendField(new DocumentNode( "User Flags", dc.getFieldTypeOf(object), object ) );
                    }
                }
            }

            if( onSuccess != null ) {
                onSuccess.apply( state );
            }
        }, onError );
    }

    @Override
    public boolean killOperation(MongoConnection connection, String db, RootDocument d, Consumer onError) {
        // This kills the server operation whose id is in the document's "opid" field. It returns
        // false at once when that field is missing or not an Integer, and otherwise returns true
        // before the kill has run.
        int opId = 0;

        try {
            opId = (int) d.getChild( "opid" ).getValue();
        } catch(Exception ex) {
            return false;
        }

        // When no database is given, it is taken from the part of "ns" before the first dot, so
        // "shop.orders" gives "shop".
        DocumentNode ns = d.getChild( "ns" );
        if( null == db && null != ns ) {
            db = ns.toString().split("\\.")[0];
        }

        final int killOpId = opId;
        final String opDatabase = db;
        Tasks.startAndNotify( () -> {
            MongoClient client = (MongoClient) connection.getClient();

            DBObject killOp = new BasicDBObject();
            killOp.put("killOp", 1);
            killOp.put("op", killOpId);

            // First tries the killOp command on admin. If that works, nothing else runs.
            CommandResult result = client.getDB("admin").command(killOp);
            Logger.debug("{0}.killOp({1}) result={2}", opDatabase, killOpId, result);

            if( !result.ok() ) {
                // Treats the command as unavailable when the result has "bad cmd", mentions "no
                // such command" in errmsg or err, or has code 59 or 13390. A missing or
                // non-integer code also counts as unavailable.
                boolean commandNotFound = result.containsKey( "bad cmd") ||
                        (result.containsKey( "errmsg") && result.get( "errmsg").toString().contains("no such command")) ||
                        (result.containsKey( "err") && result.get("err").toString().contains("no such command" ));

                if( !commandNotFound ) {
                    try {
                        int code = result.getInt("code");

                        // error codes 59 and 13390 also mean that the command was not found
                        if( code == 59 || code == 13390 ) {
                            commandNotFound = true;
                        }
                    } catch(NullPointerException npe) {
                        commandNotFound = true;
                    } catch(IllegalArgumentException iae ) {
                        commandNotFound = true;
                    }
                }

                // Falls back to querying the $cmd.sys.killop pseudo-collection in the operation's
                // database. If that also fails, one error reports both attempts and reaches
                // onError through Tasks.
                if( commandNotFound ) {
                    Logger.debug( "killOp command was NOT found, trying $cmd.sys.killOp\n{0}", result );

                    try {
                        DB opDb = client.getDB( opDatabase );

                        if(  opDb == null ) {
                            throw new RuntimeException(  "Operation's database is unknown" );
                        }

                        opDb.getCollection("$cmd.sys.killop").findOne( new BasicDBObject( "op", killOpId ) );
                    } catch(Exception ex) {
                        // Send a meaningful error message..
                        throw new RuntimeException(  String.format(
                                        "Tried two ways to kill opid %d. Both failed:\n\n" +
                                                "1. %s\n\n" +
                                                "AND\n\n" +
                                                "2. %s",
                                        killOpId,
                                        result,
                                        ex.getMessage() ) );
                    }

                } else
                if (result.getException() != null){
                    throw result.getException();
                } else {
                    throw new RuntimeException( "db.killOp() command failed: " + result);
                }
            }

        }, onError );


        return true;
    }

    @Override
    public void readBuildInfo(MongoConnection connection, Consumer onSuccess, Consumer onError) {
        Tasks.startWithHandler( () -> {
            // Runs buildinfo on admin and wraps the result as the single entry of a QueryState
            // named "(1) {server build info}". A null result gives an empty state.
            CommandResult cr = ((MongoClient) connection.getClient()).getDB("admin").command("buildinfo");
            FindQuery q = FindQuery.forConnection(connection, "admin", "" );
            QueryState state = new QueryState(q);

            if( cr != null ) {
                RootDocument resultDoc = DocumentConverter.toDocument(cr, "");
                state.addEntry( resultDoc );
                resultDoc.setName("(1) {server build info}");
            }

            if( onSuccess != null ) {
                onSuccess.accept( state );
            }
        }, exception -> {
            if( null != onError ) {
                onError.accept( exception );
            }
        });
    }

    @Override
    public void readServerStatus(MongoConnection connection, Consumer onSuccess, Consumer onError) {
        Tasks.startWithHandler( () -> {
            // Execute the serverStatus command
            BasicDBObject cmd = new BasicDBObject( "serverStatus", 1 );

            // Same pattern as readBuildInfo, but with serverStatus. The one entry is named "(1)
            // {server status}".
            CommandResult cr = ((MongoClient) connection.getClient()).getDB("admin").command(cmd);

            FindQuery q = FindQuery.forConnection(connection, "admin", "" );
            QueryState state = new QueryState(q);
            if( cr != null ) {
                RootDocument resultDoc = DocumentConverter.toDocument(cr, "");
                state.addEntry( resultDoc );
                resultDoc.setName( "(1) {server status}" );
            }

            if( onSuccess != null ) {
                onSuccess.accept( state );
            }
        }, exception -> {
            if( null != onError ) {
                onError.accept( exception );
            }
        });
    }

    private static List<BsonDocument> listCollectionDocuments(MongoConnection connection, DB database) {
        // Lists collections through the newer driver API with the connection's listCollections
        // read preference. Each entry is typed as a BSON value, so non-document entries can be
        // filtered out below.
        List<? extends BsonValue> collectionList = ((MongoClient) connection.getClient()).getDatabase(database.getName())
                .withReadPreference(connection.getListCollectionsMode()).listCollections(BsonDocument.class).into(new ArrayList<>());
        List<BsonDocument> collectionDocuments = new ArrayList<>( collectionList.size());

        Iterator i = collectionList.iterator();
        while( i.hasNext() ) {
            BsonValue v = (BsonValue) i.next();

            // Keeps only document entries. Any other entry is logged and dropped, so callers see
            // only documents.
            if( v instanceof BsonDocument ) {
                collectionDocuments.add( (BsonDocument) v );
            } else {
                Logger.error( "Operation 'listCollections' returned entry of non-object type: " + v.getClass() );
            }
        }

        return collectionDocuments;
    }
}
