/*
 * Builds an in-memory key store from certificate and key files read at fixed paths, gives it to a
 * SunX509 key manager factory, and keeps the first extended X509 key manager that the factory
 * yields. Every key manager method then forwards to that delegate, so alias choice, chains and
 * keys all come from that one store. The delegate is set only in the constructor, so no call works
 * until construction has finished.
 */
package t3.utils.tls;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

public class FixedKeyManager extends X509ExtendedKeyManager {
	private X509ExtendedKeyManager delegate;
	public FixedKeyManager() throws Exception {
		Certificate rootCert = CertificateFactory.getInstance("X509")
				.generateCertificate(Files.newInputStream(Paths.get("X:\\3t.storage\\x509\\root-ca.crt"), StandardOpenOption.READ));

		Certificate mongoInstance = CertificateFactory.getInstance("X509")
				.generateCertificate(Files.newInputStream(Paths.get("X:\\3t.storage\\x509\\mongodb-instances.crt"), StandardOpenOption.READ));

		Certificate mongoUser = CertificateFactory.getInstance("X509")
				.generateCertificate(Files.newInputStream(Paths.get("X:\\3t.storage\\x509\\mongodb-user-alice.pem"), StandardOpenOption.READ));
		// The user's PEM also holds the private key that goes with its certificate.
		PrivateKey mongoUserKey = (PrivateKey) ((List) CertUtils.readPemBundle("X:\\3t.storage\\x509\\mongodb-user-alice.pem", null, null).getFirst()).get(0);

		// Create a KeyStore
		KeyStore keyStore = KeyStore.getInstance("JKS");
		// Loading with a null stream creates an empty store, and a key store must be loaded before
		// any entry can be set.
		keyStore.load(null, "".toCharArray());
		keyStore.setCertificateEntry("myCert", rootCert);
		// Only this entry holds a private key, so it is the only alias the delegate can offer, and
		// the certificate-only entries beside it carry no key. Its empty password must match the
		// one given to kmf.init.
		keyStore.setKeyEntry("myCert2", mongoUserKey, "".toCharArray(), new Certificate[] { mongoUser });
		keyStore.setCertificateEntry("myCert3", mongoInstance);

		// Create a KeyManagerFactory
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		// The factory recovers keys with this same empty password, and a mismatch would make
		// recovery fail here.
		kmf.init(keyStore, "".toCharArray());

		// The loop returns on the first extended manager it finds, and if none is found,
		// construction fails below.
		for (KeyManager km : kmf.getKeyManagers()) {
			if (km instanceof X509ExtendedKeyManager) {
				delegate = (X509ExtendedKeyManager) km;
				return;
			}
		}

		throw new Exception("Couldn't initialize");
	}

	/**
	 * Returns the delegate itself, not this wrapper.
	 */
	public KeyManager getKeyManager() {
		return delegate;
	}


	// KeyManager implementations
	@Override
	public String[] getClientAliases(String s, Principal[] principals) {
		return delegate.getClientAliases(s, principals);
	}

	@Override
	public String chooseClientAlias(String[] strings, Principal[] principals, Socket socket) {
		return delegate.chooseClientAlias(strings, principals, socket);
	}

	@Override
	public String[] getServerAliases(String s, Principal[] principals) {
		return delegate.getServerAliases(s, principals);
	}

	@Override
	public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
		return delegate.chooseServerAlias(s, principals, socket);
	}

	@Override
	public X509Certificate[] getCertificateChain(String s) {
		return delegate.getCertificateChain(s);
	}

	@Override
	public PrivateKey getPrivateKey(String s) {
		return delegate.getPrivateKey(s);
	}
}
