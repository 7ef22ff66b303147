package t3.utils.certificates;

/**
 * The Class CertificateProviderException.
 */
public class CertificateProviderException extends Exception {
	
	/** The source. */
	final CertificateSource source;

	/**
	 * Instantiates a new certificate provider exception.
	 *
	 * @param source
	 *            the source
	 * @param message
	 *            the message
	 */
	public CertificateProviderException(CertificateSource source,String message){
		// source is the provider that failed. A composite passes itself when it merges several
		// failures or wraps a foreign exception.
		super(message);
		this.source=source;
	}

	/**
	 * Instantiates a new certificate provider exception.
	 *
	 * @param source
	 *            the source
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public CertificateProviderException(CertificateSource source,String message,Throwable cause){
		super(message,cause);
		this.source=source;
	}

}
