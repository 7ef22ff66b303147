package t3.utils.certificates;

import java.io.BufferedInputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;

/**
 * The Class AbstractCertificateSource.
 */
public abstract class AbstractCertificateSource extends CertificateSource {

	/** The inputs. */
	protected final List inputs = new ArrayList();;

	/**
	 * Instantiates a new abstract certificate source.
	 *
	 * @param inputs
	 *            the inputs
	 */
	public AbstractCertificateSource(List inputs) {
		super();

		// The caller's list is copied, so later changes to it do not affect this source.
		this.inputs.addAll(inputs);
	}

	/**
	 * Read certificates.
	 *
	 * @param opener
	 *            the opener
	 * @return the list
	 * @throws Exception
	 *             the exception
	 */
	protected List readCertificates(StreamOpener opener) throws Exception {
		List certs = new ArrayList();
		try (BufferedInputStream in = new BufferedInputStream(opener.openStream())) {
			CertificateFactory factory = new CertificateFactory();
			// Parsing repeats while buffered bytes remain, so one stream may hold several
			// concatenated certificates. A null result is skipped.
			while (in.available() > 0) {
				Certificate cert = factory.engineGenerateCertificate(in);
				if (cert != null)
					certs.add(cert);
			}
		}
		return certs;
	}

	/**
	 * Describe.
	 *
	 * @param input the input
	 * @return the string
	 */
	protected String describe(Object input) {
		return input.toString();
	}

	/**
	 * Open stream for.
	 *
	 * @param input the input
	 * @return the stream opener
	 * @throws Exception the exception
	 */
	protected abstract StreamOpener openStreamFor(Object input) throws Exception;

	/* (non-Javadoc)
	 * @see t3.utils.certificates.CertificateSource#getCertificates()
	 */
	@Override
	public List getCertificates() throws CertificateProviderException {
		List certificates = new ArrayList();
		try {
			// Inputs are read in insertion order, and the first failing input ends the loop.
			for (Object o : inputs) {
				try {
					certificates.addAll(readCertificates(openStreamFor(o)));
				} catch (Exception e) {
					throw new CertificateProviderException(this, String.format("%s (%s)", ExceptionMessages.describeSimple(e), describe(o)), e);
				}
			}
		} catch (CertificateProviderException pe) {
			// If earlier inputs already produced certificates, the failure is only logged and
			// those certificates are returned, and later inputs are never read. With none found,
			// the error propagates, naming the input through describe.
			if (certificates.isEmpty())
				throw pe;
			Logger.warn(pe, "Error reading certificates. Will be choked because {0} certificate(s) have already been found", certificates.size());
		}
		Logger.debug("Found {0} certificates", certificates.size());
		return certificates;
	}

	/**
	 * Adds the input.
	 *
	 * @param value
	 *            the value
	 */
	protected void addInput(Object value) {
		inputs.add(value);
	}

}
