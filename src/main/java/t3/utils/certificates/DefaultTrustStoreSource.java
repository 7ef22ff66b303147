/*
 * Returns the CA certificates the JVM trusts by default, read through the standard trust manager
 * factory.
 */
package t3.utils.certificates;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;

/**
 * The Class DefaultTrustStoreSource.
 */
public class DefaultTrustStoreSource extends CertificateSource {
	
	/** The shared instance. */
	public static DefaultTrustStoreSource INSTANCE = new DefaultTrustStoreSource();

	/* (non-Javadoc)
	 * @see t3.utils.certificates.CertificateSource#getCertificates()
	 */
	@Override
	public List getCertificates() throws CertificateProviderException {
		List trusted = new ArrayList();
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store. That may be
			// the bundled cacerts or a store set through system properties.
			tmf.init((KeyStore) null);
			Stream.of(tmf.getTrustManagers()).forEach(o -> {
				// The cast fails for a manager that is not an X509TrustManager, and the catch
				// below handles that ClassCastException like any other error.
				X509TrustManager trustManager = (X509TrustManager) o;
				trusted.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
			});

		} catch (Exception e) {
			// Any failure, from the algorithm lookup to the cast, becomes one provider exception
			// with this source attached.
			throw new CertificateProviderException(this, ExceptionMessages.describeSimple(e),e);
		}
		Logger.debug("Found {0} certificates",trusted.size());
		return trusted;
	}

}
