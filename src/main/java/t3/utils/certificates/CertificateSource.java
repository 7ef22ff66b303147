package t3.utils.certificates;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The Class CertificateSource.
 */
public abstract class CertificateSource {

	/**
	 * Read key store.
	 *
	 * @param keyStore
	 *            the key store
	 * @return the list
	 * @throws KeyStoreException
	 *             the key store exception
	 */
	protected List readKeyStore(KeyStore keyStore) throws KeyStoreException {
		// Aliases are walked in the order the store returns them.
		Enumeration e = keyStore.aliases();
		List certs = new ArrayList();
		while (e.hasMoreElements()) {
			String alias = (String) e.nextElement();
			Certificate c = keyStore.getCertificate(alias);
			// Aliases that hold no certificate return null and are skipped, so a store with no
			// certificates gives an empty list, not an error.
			if (c != null)
				certs.add(c);
		}
		return certs;
	}

	/**
	 * Gets the certificates.
	 *
	 * @return the certificates
	 * @throws CertificateProviderException
	 *             the certificate provider exception
	 */
	public abstract List getCertificates() throws CertificateProviderException;

	/**
	 * With system defaults.
	 *
	 * @return the composite certificate source
	 */
	public CompositeCertificateSource withSystemDefaults() {
		// The JVM default trust store comes first, then this source. The composite only fails if
		// neither yields a certificate.
		return new CompositeCertificateSource(DefaultTrustStoreSource.INSTANCE, this);
	}

}
