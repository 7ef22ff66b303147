/*
 * Builds a trust manager that trusts two certificates read from fixed local file paths and passes
 * every check to the JDK trust manager built over them. The constructor parses both files as
 * X.509, stores them in an in-memory JKS key store and initialises a SunX509 TrustManagerFactory
 * with it. It keeps the first X509ExtendedTrustManager that the factory returns. Every override
 * below forwards its arguments to that delegate unchanged.
 */
package t3.utils.tls;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

public class FixedTrustManager extends X509ExtendedTrustManager {
	private X509ExtendedTrustManager delegate;
	public FixedTrustManager() throws Exception {
		Certificate rootCert = CertificateFactory.getInstance("X509")
				.generateCertificate(Files.newInputStream(Paths.get("X:\\3t.storage\\x509\\root-ca.crt"), StandardOpenOption.READ));

		Certificate mongoUser = CertificateFactory.getInstance("X509")
				.generateCertificate(Files.newInputStream(Paths.get("X:\\3t.storage\\x509\\mongodb-user-alice.pem"), StandardOpenOption.READ));

		// Create a KeyStore
		KeyStore keyStore = KeyStore.getInstance("JKS");
		// Loading from a null stream creates an empty key store that the next lines fill.
		keyStore.load(null, "".toCharArray());
		// Each certificate needs its own alias, because setting an entry under an existing alias
		// replaces the earlier one.
		keyStore.setCertificateEntry("myCert", rootCert);
		keyStore.setCertificateEntry("myCert2", mongoUser);

		// Create a TrustManagerFactory
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
		tmf.init(keyStore);

		// Only the first X509ExtendedTrustManager is kept. If the factory offers none, the
		// constructor throws, so a constructed instance always has a delegate.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509ExtendedTrustManager) {
				delegate = (X509ExtendedTrustManager) tm;
				return;
			}
		}

		throw new Exception("Couldn't initialize");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
		delegate.checkClientTrusted(x509Certificates, s, socket);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String s, Socket socket) throws CertificateException {
		delegate.checkServerTrusted(x509Certificates, s, socket);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
		delegate.checkClientTrusted(x509Certificates, s, sslEngine);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String s, SSLEngine sslEngine) throws CertificateException {
		delegate.checkServerTrusted(x509Certificates, s, sslEngine);
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
		delegate.checkClientTrusted(x509Certificates, s);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
		delegate.checkServerTrusted(x509Certificates, s);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
