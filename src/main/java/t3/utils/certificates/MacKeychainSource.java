/*
 * Reads certificates from the macOS keychain through the Apple provider's KeychainStore keystore
 * type. Failures become provider exceptions, and a missing provider gets its own message.
 * CompositeCertificateSource logs and collects such exceptions while it continues with its other
 * sources.
 */
package t3.utils.certificates;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;

/**
 * The Class MacKeychainSource.
 */
public class MacKeychainSource extends CertificateSource {
	
	/** The Constant INSTANCE. */
	public static final MacKeychainSource INSTANCE = new MacKeychainSource();

	/* (non-Javadoc)
	 * @see t3.utils.certificates.CertificateSource#getCertificates()
	 */
	@Override
	public List getCertificates() throws CertificateProviderException {
		List certs = new ArrayList();
		try {
			// The Apple provider exists only on macOS JDKs; on other systems this throws
			// NoSuchProviderException.
			KeyStore keystore = KeyStore.getInstance("KeychainStore", "Apple");
			// A keystore must be loaded before its aliases can be read. A null stream and password
			// are passed because no file is read here.
			keystore.load(null, null);
			certs.addAll(readKeyStore(keystore));
		} catch (NoSuchProviderException nspe) {
			throw new CertificateProviderException(this, "Apple KeyStore not found: " + nspe.getMessage(),nspe);
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			throw new CertificateProviderException(this, "Apple KeyStore: " + ExceptionMessages.describeSimple(e),e);
		}
		Logger.debug("Found {0} certificates", certs.size());
		return certs;
		
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 * @throws CertificateProviderException
	 *             the certificate provider exception
	 */
	public static void main(String[] args) throws CertificateProviderException {
		// Standalone check that prints how many certificates the keychain yields, or fails with
		// the provider exception.
		List x = INSTANCE.getCertificates();
		System.out.println("Found "+x.size()+" certificates");
	}

}
