package t3.utils.tls;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.certificates.CertificateProviderException;
import t3.utils.certificates.CertificateSources;

/**
 * Builds the TLS socket factory of a connection: the client certificate that it shows, the
 * certificates that it trusts, and the socket factory under the TLS layer.
 */
public final class SslCertificates {

    /**
     * Passed to SSLContext.getInstance when the socket factory is made.
     */
    private String protocol = "TLS";
    private String authSource = null;
    private KeyManager[] keyManagers = null;
    /**
     * Kept until clearSecrets wipes it.
     */
    private char[] keyPassword = null;
    /** Null trusts the Java runtime's default store; otherwise only these certificates. */
    private List<X509Certificate> trusted = null;
    /**
     * By default the sockets under TLS are plain direct sockets.
     */
    private SocketFactory baseSocketFactory = SocketFactory.getDefault();

    private SslCertificates() {
    }

    public static SslCertificates create() {
        return new SslCertificates();
    }

    /** The database that the client certificate's user authenticates against, for the log. */
    public SslCertificates withAuthSource(String authSource) {
        this.authSource = authSource;
        return this;
    }

    public SslCertificates withProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    /**
     * Shows the private key and certificates of the PEM file to the server. Throws
     * IllegalStateException when the file can't be read with the password.
     */
    public SslCertificates withClientCertificate(String pemFile, char[] password) {
        try {
            Pair bundle = CertUtils.readPemBundle(pemFile, password, null);
            List<PrivateKey> keys = (List<PrivateKey>) bundle.getFirst();
            List<X509Certificate> chain = (List<X509Certificate>) bundle.getSecond();
            if (keys.isEmpty()) {
                throw new CertificateException("No private key in " + pemFile);
            }
            // The password is cloned so the caller may wipe its own array. A null password becomes
            // an empty one for the key store.
            keyPassword = password == null ? new char[0] : password.clone();
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls sets up an empty in-memory store, which must happen before an
            // entry can be set.
            store.load(null, null);
            // Only the first private key is used. It is stored with the whole chain under the
            // alias "client".
            store.setKeyEntry("client", keys.get(0), keyPassword, chain.toArray(new Certificate[0]));
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, keyPassword);
            keyManagers = factory.getKeyManagers();
            return this;
        } catch (Exception e) {
            // Every failure, checked ones included, comes out as IllegalStateException carrying
            // the cause's message.
            throw new IllegalStateException("Could not read the client certificate: " + e.getMessage(), e);
        }
    }

    /** Trusts only the certificates of the resource that ships with the program. */
    public SslCertificates withCertificate(String resourceName) {
        // The list is replaced before reading. A missing resource or a read error leaves it empty,
        // not null, so the runtime's default store is not used.
        trusted = new ArrayList<>();
        // The leading slash resolves the name from the classpath root, not from this class's
        // package.
        try (InputStream in = SslCertificates.class.getResourceAsStream("/" + resourceName)) {
            if (in == null) {
                Logger.warn("Certificate resource {0} not found", resourceName);
            } else {
                for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    trusted.add((X509Certificate) c);
                }
            }
        } catch (Exception e) {
            Logger.warn(e, "Could not read certificate resource {0}", resourceName);
        }
        return this;
    }

    /** Trusts only the certificates in the file, PEM or DER. */
    public void loadRootCaCertificate(String path) throws Exception {
        // Certificates trusted before this call are dropped.
        trusted = new ArrayList<>();
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.US_ASCII)) {
            // PEM is tried first. A CertificateException only means the file is not PEM and leaves
            // the list empty for the DER attempt; other failures propagate.
            trusted.addAll((List<X509Certificate>) CertUtils.readPemBundle(null, null, reader).getSecond());
        } catch (CertificateException e) {
            Logger.debug(e, "{0} is not PEM", path);
        }
        // The file is opened again from the start for the DER attempt.
        if (trusted.isEmpty()) {
            try (InputStream in = Files.newInputStream(Paths.get(path))) {
                for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    trusted.add((X509Certificate) c);
                }
            }
        }
        // When this throws, trusted is left as an empty list.
        if (trusted.isEmpty()) {
            throw new CertificateException("No certificate found in " + path);
        }
    }

    /** Trusts the certificates of the operating system's store. */
    public void useSystemTrustStore() throws CertificateProviderException {
        // The platform's certificates go into a new list, so later changes to this list do not
        // touch that source.
        trusted = new ArrayList<>((List<X509Certificate>) CertificateSources.getPlatformSource().getCertificates());
    }

    /** Trusts the Java runtime's default certificates. */
    public void useDefaultTrustStore() {
        trusted = null;
    }

    public void forEachTrustedCertificate(Consumer<X509Certificate> action) {
        // A null list means the runtime's default store, which has nothing to list here.
        if (trusted != null) {
            trusted.forEach(action);
        }
    }

    /** The sockets under the TLS layer come from this factory, e.g. through a proxy. */
    public void setBaseSocketFactory(SocketFactory factory) {
        this.baseSocketFactory = factory;
    }

    public SSLSocketFactory createSocketFactory() throws TlsException {
        try {
            // Null trust managers make SSLContext.init use the runtime's default trust store. Null
            // key managers mean no client certificate is sent.
            TrustManager[] trustManagers = trusted == null ? null
                    : new TrustManager[] { new ChainTrustManager(trusted, null) };
            SSLContext context = SSLContext.getInstance(protocol);
            context.init(keyManagers, trustManagers, null);
            // The log records only whether a client certificate is set, never the certificate or
            // its password.
            Logger.debug("TLS context {0}, client certificate: {1}, auth source: {2}", protocol, keyManagers != null, authSource);
            return new TlsSocketFactory(this, baseSocketFactory, context.getSocketFactory(), null);
        } catch (Exception e) {
            throw new TlsException("Could not set up TLS: " + e.getMessage());
        }
    }

    /** Wipes the client certificate's password once the socket factory is made. */
    public void clearSecrets() {
        if (keyPassword != null) {
            // Zeroed and then dropped, so a second call does nothing.
            Arrays.fill(keyPassword, '\0');
            keyPassword = null;
        }
    }
}
