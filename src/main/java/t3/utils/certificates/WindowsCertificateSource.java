package t3.utils.certificates;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;

/**
 * The Class WindowsCertificateSource.
 */
public class WindowsCertificateSource extends CertificateSource {
	
	/** The Constant INSTANCE. */
	public static final WindowsCertificateSource INSTANCE = new WindowsCertificateSource();

	/* (non-Javadoc)
	 * @see t3.utils.certificates.CertificateSource#getCertificates()
	 */
	@Override
	public List getCertificates() throws CertificateProviderException {
		List r = new ArrayList();
		// Trusted roots come first, then the personal store. A failure in either aborts with no
		// partial list. Duplicates between the two are kept here and removed by the composite.
		r.addAll(loadStore("Windows-ROOT"));
		r.addAll(loadStore("Windows-MY"));
		
		Logger.debug("Found {0} certificates",r.size());
		return r;
	}

	/**
	 * Load store.
	 *
	 * @param storeName
	 *            the store name
	 * @return the list
	 * @throws CertificateProviderException
	 *             the certificate provider exception
	 */
	protected List loadStore(String storeName) throws CertificateProviderException {
		try {
			// These store types come from the SunMSCAPI provider on Windows JDKs. Elsewhere
			// getInstance throws KeyStoreException, reported as a "Windows KeyStore" error.
			KeyStore keystore = KeyStore.getInstance(storeName);
			keystore.load(null, null);
			return readKeyStore(keystore);
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			throw new CertificateProviderException(this, "Windows KeyStore: " + ExceptionMessages.describeSimple(e),e);
		}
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
		List x = INSTANCE.getCertificates();
		System.out.println("Found "+x.size()+" certificates");
	}

}
