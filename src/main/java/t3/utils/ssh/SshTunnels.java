/*
 * Keeps one authenticated SSH connection for each connection identity and hands out local port
 * forwarders over it. getSession looks in a process-wide cache keyed by proxy plus the
 * connection's display name and holds sessions only through weak references. It opens a new
 * session through openSession and connect when the entry is missing, collected or no longer
 * connected. Each session keeps its forwarders keyed by remote host:port, reuses a live one for
 * repeat requests, and returns reference-counted handles. The sessions map's monitor is held for
 * edits to both the cache and the forwarders maps.
 */
package t3.utils.ssh;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.DisconnectReason;
import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyFormat;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionBase;

@SuppressWarnings({"Duplicates", "FieldAccessedSynchronizedAndUnsynchronized"})
public class SshTunnels {

    // Maps sessionKey strings to WeakReference of SshTunnels. A session nobody else references can
    // be collected, and its entry is then removed on the next getSession for that key.
    final static Map sessions = new HashMap();

    final SSHClient client;
    // Maps hostPortKey strings to LocalForwarder and is edited under the sessions lock.
    final Map forwarders = new HashMap<>();
    // Proxy, host and port are kept for the text forms of this session and its forwarders.
    Proxy proxy;
    String remoteHost;
    int remotePort;

    public static final int TIMEOUT_MS = 30 * 1000;
    public static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    public static final boolean ENABLED_DEFAULT = true;
    public static final boolean DISABLED_DEFAULT = false;
    public static final SshTunnel NULL_FORWARDER = new NullPortForwarder();

    private SshTunnels(ConnectionBase connectionBase, SSHClient client) {
        final Proxy localProxy = connectionBase.getProxy();
        SshConnectionInfo connectionInfo = connectionBase.getConnectionInfo();

        this.proxy = localProxy;
        this.remoteHost = connectionInfo.getHost();
        this.remotePort = connectionInfo.getPort();
        this.client = client;
        Logger.debug("SSH: {0} --> NEW", this);
    }

    private static String sessionKey(ConnectionBase cb) {
        final Proxy localProxy = cb.getProxy();
        SshConnectionInfo connectionInfo = cb.getConnectionInfo();
        // For example, a direct connection's proxy prints as DIRECT, so the key is DIRECT followed
        // by the display name. Two ConnectionBase objects with equal proxy and settings therefore
        // share one session.
        return localProxy.toString() + connectionInfo.getDisplayName();
    }

    static String hostPortKey(String host, int port) {
        // For example, host db and port 5432 give db:5432.
        return String.format("%s:%d", host, port);
    }

    /**
     * Open a 'tunnel' with the open session
     *
     * @param hostToForward host on the 'remote' side of the tunnel
     * @param portToForward port on the 'remote' side of the tunnel
     * @return a {@link SshTunnel} representing the new tunnel
     * @throws SshException in case of any errors
     */
    public SshTunnel openForwarder(String hostToForward, int portToForward) throws SshException {

        SshTunnel localForwarder;

        try {
            synchronized (sessions) {

                if (!isOpen())
                    throw new SshException("session is closed");

                String forwarderKey = hostPortKey(hostToForward, portToForward);
                // The cast holds because this method only puts LocalForwarder instances into the
                // map.
                LocalForwarder localForwarderImpl = (LocalForwarder) forwarders.get(forwarderKey);
                // A cached forwarder that was closed, or whose thread died, is removed and
                // replaced, so the caller gets a working tunnel.
                if (localForwarderImpl != null && !localForwarderImpl.isActive()) {
                    forwarders.remove(forwarderKey);
                    localForwarderImpl = null;
                }

                if (localForwarderImpl == null) {
                    localForwarderImpl = new LocalForwarder(this, hostToForward, portToForward);
                    forwarders.put(forwarderKey, localForwarderImpl);
                }

                // Each call adds one handle, so N calls for the same target share one local port,
                // and the forwarder closes after all N handles close.
                localForwarder = localForwarderImpl.acquire();
            }

        } catch (IOException e) {
            Logger.debug(e);
            throw new SshException("failed to create tunnel: " + e.getMessage(), e);
        }

        return localForwarder;
    }

    /** Same as {@link #openForwarder(String, int)}. */
    public SshTunnel openTunnel(String hostToForward, int portToForward) throws SshException {
        return openForwarder(hostToForward, portToForward);
    }

    /** Same as {@link #getSession(ConnectionBase)}. */
    public static SshTunnels forConnection(ConnectionBase connectionBase) throws SshException {
        return getSession(connectionBase);
    }

    /**
     * Check the underlying SSH Tunnel status
     */
    public boolean isOpen() {
        return client.isConnected() && client.isAuthenticated();
    }

    /**
     * Close the SSHTunnel if there are no live forwarders, but beware:
     * <b>the session remains cached!</b>
     */
    public void close() {
        closeSession(false);
    }

    /**
     * Close the underlying session;
     * if 'force' is false, this closes only if no active forwarders are present,
     * otherwise all forwarders are closed first
     *
     * @param force whether to close the session even if forwarders are still active
     */
    public void closeSession(boolean force) {
        Logger.info("SSH: {0} --> CLOSE", this);
        synchronized (sessions) {
            if (force) {
                Logger.info("Forcefully closing {0}", this);
                // Loops over a copy because each LocalForwarder.close removes its own entry from
                // forwarders. Handles held by callers are not counted down, but their isActive
                // turns false.
                new HashMap(forwarders).forEach((key, lf) -> {
                    try {
                        ((LocalForwarder) lf).close();
                    } catch (IOException e) {
                        // Ignore
                    }
                });
                forwarders.clear();
                // The client is closed after its forwarders, but the cache entry stays until
                // getSession finds isOpen false on a later lookup.
                disconnect(client);
            } else {
                // Without force, the client is closed only if no forwarder reports active;
                // inactive ones stay in the map until openForwarder replaces them.
                long count = forwarders.values().stream().filter(f -> ((LocalForwarder) f).isActive()).count();
                if (count == 0) {
                    disconnect(client);
                } else {
                    Logger.warn("Open forwarders still exist, session {0} will remain open", this);
                }
            }
        }
    }

    @Override
    public String toString() {
        return String.format("SSH Session[%s] -> %s",
                this.proxy.type() == Proxy.Type.DIRECT ?
                        String.format("%s:%d", client.getRemoteAddress(), client.getRemotePort())
                        : String.format("%s -> %s:%d", this.proxy, remoteHost, remotePort)
                , this.forwarders.keySet()
        );
    }

    @Override
    protected void finalize() throws Throwable {

        try {
            Logger.debug("SSH: DEALLOCATING {0}", this);
            // Disconnects when the garbage collector finalizes the session, which the weak cache
            // entries allow once no one else holds it.
            disconnect(client);
        } finally {
            super.finalize();
        }
    }

    protected static void disconnect(SSHClient client) {
        try {
            if (client != null) {
                client.close();
            }
        } catch (IOException e1) {
            Logger.warn(e1);
        }
    }

    // Finds the first colon-joined run of two-hex-digit groups, such as ab:cd:ef, in the error
    // message.
    static private final Pattern FINGERPRINT_PATTERN = Pattern.compile(".*?(?<fingerprint>[a-fA-F0-9]{2}(:[a-fA-F0-9]{2})+).*?");

    /**
     * @throws SshException in case the host key fingerprint could not be validated automatically
     *                      (in case of host key mismatch, see {@link net.schmizz.sshj.common.DisconnectReason#HOST_KEY_NOT_VERIFIABLE}
     *                      for details)
     * @throws IOException  in case of other connection related issues
     */
    protected static SSHClient connect(Proxy proxy, SshConnectionInfo sshConnectionInfo, boolean verifyHostKey, boolean trusted, String... trustedFingerprints) throws IOException, SshException {

        DefaultConfig defaultConfig = new DefaultConfig();
        final SSHClient localClient = new SSHClient(defaultConfig);

        // A missing or unreadable known_hosts file is only logged, and verification then relies on
        // the fingerprints passed in.
        if (verifyHostKey) {
            try {
                localClient.loadKnownHosts();
            } catch (IOException e1) {
                Logger.warn(e1, "Failed to load known_hosts file");
            }
        }
        localClient.setTimeout(TIMEOUT_MS);
        localClient.setConnectTimeout(CONNECT_TIMEOUT_MS);

        try {
            for (String fingerprint : trustedFingerprints) {
                localClient.addHostKeyVerifier(fingerprint);
            }

            localClient.connect(sshConnectionInfo.getHost(), sshConnectionInfo.getPort(), proxy);

        } catch (TransportException ex1) {
            final DisconnectReason disReason = ex1.getDisconnectReason();
            switch (disReason) {
                case HOST_KEY_NOT_VERIFIABLE:
                    // When verification or trust is requested, the failure is rethrown;
                    // openSession passes verifyHostKey as true, so its connections always rethrow
                    // here on an unknown key.
                    if (trusted || verifyHostKey) {
                        throw ex1;
                    }

                    Matcher matcher = FINGERPRINT_PATTERN.matcher(ex1.getMessage());
                    // A message with no match gives an empty string, which is treated as a failure
                    // below.
                    String foundFingerprint = matcher.find() ? matcher.group("fingerprint") : "";
                    Logger.warn(ex1, "HOST_KEY_NOT_VERIFIABLE: trusting fingerprint {0}", foundFingerprint);
                    if (foundFingerprint.isEmpty()) {
                        Logger.error(ex1, "Failed to capture fingerprint");
                        throw new SshException("failed to capture/verify server's fingerprint: "
                                + ex1.getMessage(), ex1);
                    }

                    // Retries with the captured fingerprint added and trusted set, so a second
                    // host key failure is rethrown instead of retried again.
                    List al = new ArrayList(Arrays.asList(trustedFingerprints));
                    al.add(foundFingerprint);
                    return connect(proxy, sshConnectionInfo, verifyHostKey, true, (String[]) al.toArray(new String[al.size()]));
                default:
                    throw ex1;
            }
        }

        return localClient;
    }

    /**
     * Open an ssh session for the given connection
     *
     * @param connection the connection whose SSH settings are used
     * @return the session, or null if tunnelling is not enabled
     */
    protected static SshTunnels openSession(final ConnectionBase connection) throws SshException {

        // Create a session
        final Proxy localProxy = connection.getProxy();
        SshConnectionInfo connectionInfo = connection.getConnectionInfo();
        // Returns null when tunnelling is off; getSession turns that into an SshException.
        if (!connectionInfo.isTunnelEnabled()) return null;

        SSHClient localClient = null;
        try {

            localClient = connect(localProxy, connectionInfo, true, false);

            // Authenticate
            AuthMethod authMode = connectionInfo.getAuthMode();
            switch (authMode) {
                case PASSWORD:
                    localClient.authPassword(connectionInfo.getUserName()
                            , (char[]) connectionInfo.getPassword().applyToChars((Function<char[], char[]>) (cs -> null != cs ? (cs.clone()) : new char[]{}))
                    );
                    break;

                case PRIVATE_KEY:
                    KeyProvider keyProvider;
                    File keyfile = new File(connectionInfo.getPrivateKeyPath());
                    KeyFormat keyFormat = KeyProviderUtil.detectKeyFileFormat(keyfile);
                    // Files that SSHJ cannot classify are read whole and handed to KeyLoader as
                    // DER; a null result means no key label or passphrase fit.
                    if (KeyFormat.Unknown.equals(keyFormat)) {
                        // Trying alternatives
                        keyProvider = KeyLoader.loadDerKey(localClient, IOUtils.readFully(new FileInputStream(keyfile)).toByteArray(),
                                connectionInfo.usesPassphrase() ? (char[]) connectionInfo.getPassphrase().applyToChars((Function<char[], char[]>) cs -> null != cs ? (char[]) cs.clone() : new char[]{}) : null);
                        if (null == keyProvider) {
                            throw new SshException("unknown SSH private key file format. Check data and/or password");
                        }
                    } else {
                        // Known formats go through SSHJ's own loader, with a cloned passphrase, or
                        // null when no passphrase is used.
                        keyProvider = localClient.loadKeys(connectionInfo.getPrivateKeyPath()
                                , connectionInfo.usesPassphrase() ? (char[]) connectionInfo.getPassphrase().applyToChars((Function<char[], char[]>) cs -> null != cs ? (char[]) cs.clone() : new char[]{}) : null);
                    }
                    keyProvider.getPrivate(); // forces the key to load

                    localClient.authPublickey(connectionInfo.getUserName(), keyProvider);
                    break;
            }

        } catch (UserAuthException ex1) {
            Logger.debug(ex1, "Authentication failed");
            throw new SshException("authentication failed: " + ex1.getMessage(), ex1);
        } catch (TransportException te) {
            Logger.debug(te);
            throw new SshException("transport error: " + te.getMessage(), te);
        } catch (SocketTimeoutException ste) {
            Logger.debug(ste, "SSH. Timeout");
            throw new SshException("timed out: " + ste.getMessage(), ste);
        } catch (IOException ioe) {
            Logger.debug(ioe);
            throw new SshException("I/O error: " + ioe.getMessage(), ioe);
        } catch (SshException sse) {
            Logger.debug(sse);
            throw sse;
        } catch (Exception ex) {
            Logger.error(ex, "unexpected error");
            throw new SshException("unexpected error: " + ex.getMessage(), ex);
        } finally {
            // Any exit that leaves the client unconnected or unauthenticated closes it here.
            if (null == localClient || !localClient.isConnected() || !localClient.isAuthenticated()) {
                Logger.debug("Due to some error, the SSH tunnel creation did not work, force close");
                disconnect(localClient);
            }
        }

        // Check
        if (localClient.isConnected() && localClient.isAuthenticated()) {
            return new SshTunnels(connection, localClient);
        } else {
            Logger.warn("Authentication has failed");
            throw new SshException("authentication failed");
        }
    }

    // PUBLIC STATIC
    // ----------------------------------------------------------

    /**
     * Force session closing
     *
     * @param connectionBase the connection base
     */
    public static void closeSessionFor(ConnectionBase connectionBase) {
        if (null == connectionBase) {
            return;
        }

        synchronized (sessions) {
            String key = sessionKey(connectionBase);
            WeakReference wr = (WeakReference) sessions.get(key);
            if (null != wr) {
                SshTunnels session = (SshTunnels) wr.get();
                if (null != session) {
                    // Uses the non-forcing close, so a session with live forwarders stays
                    // connected and its cache entry remains in either case.
                    session.close();
                }
            }
        }
    }

    /**
     * Get a session for the given connection, creating a new one if not found or closed
     *
     * @param connectionBase the connection whose SSH settings identify the session
     * @return the open session
     * @throws SshException only if the session could not be opened
     */
    public static SshTunnels getSession(ConnectionBase connectionBase) throws SshException {
        synchronized (sessions) {
            String key = sessionKey(connectionBase);
            // A cached session is reused only while it is still connected and authenticated. A
            // collected referent or a dropped connection removes the entry, and a dropped session
            // also has its forwarders force-closed.
            if (sessions.containsKey(key)) {
                WeakReference wr = (WeakReference) sessions.get(key);
                SshTunnels session = (SshTunnels) wr.get();
                if (null != session) {
                    if (session.isOpen()) {
                        return session;
                    } else {
                        sessions.remove(key);
                        session.closeSession(true);
                    }
                } else {
                    sessions.remove(key);
                }
            }

            SshTunnels newSession;
            // openSession returns null when tunnelling is disabled, and that is reported here as
            // an error.
            if (null == (newSession = openSession(connectionBase))) {
                throw new SshException("unexpected error, failed to open session");
            }

            // Only a weak reference is cached, so the caller must keep the returned session
            // reachable for it to stay reusable.
            sessions.put(key, new WeakReference(newSession));
            return newSession;
        }
    }
}
