package t3.utils.certificates;

import java.util.List;

/**
 * The Class LinuxCertificateSource.
 */
public class LinuxCertificateSource extends FileCertificateSource {
	
	/** The Constant INSTANCE. */
	public static final LinuxCertificateSource INSTANCE = new LinuxCertificateSource();
	
	/** The Constant DEFAULT_PATH. */
	public static final String DEFAULT_PATH = "/etc/ssl/certs/ca-certificates.crt";

	/**
	 * Instantiates a new linux certificate source.
	 */
	public LinuxCertificateSource() {
		// One fixed bundle path. More files can be appended with addFile, and appending to
		// INSTANCE affects every later platform lookup on Linux.
		super(DEFAULT_PATH);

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
