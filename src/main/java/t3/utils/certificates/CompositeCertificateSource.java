/*
 * Merges the certificates of several sources and tolerates the failure of some of them. Providers
 * are queried in order, and their errors are logged and collected. The errors become an exception
 * only when no source yielded any certificate. Duplicates are dropped from the result, keeping the
 * first occurrence.
 */
package t3.utils.certificates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.ExceptionMessages;

/**
 * The Class CompositeCertificateSource.
 */
public class CompositeCertificateSource extends CertificateSource {
	
	/** The providers. */
	private final List providers;

	/**
	 * Instantiates a new composite certificate source.
	 *
	 * @param providers
	 *            the providers
	 */
	public CompositeCertificateSource(CertificateSource... providers) {
		this.providers = Arrays.asList(providers);
	}

	/* (non-Javadoc)
	 * @see t3.utils.certificates.CertificateSource#getCertificates()
	 */
	@Override
	public List getCertificates() throws CertificateProviderException {
		List certs=new ArrayList();
		List<CertificateProviderException> errors = new ArrayList<>();
		// Exceptions of any other type are wrapped with this composite as their source, so every
		// collected error has one type.
		for (CertificateSource provider : (List<CertificateSource>) providers) {
			try{
				certs.addAll(provider.getCertificates());
			}catch(CertificateProviderException nee){
				Logger.warn(nee);
				errors.add(nee);
			}catch (Exception e) {
				Logger.warn(e);
				errors.add(new CertificateProviderException(this,ExceptionMessages.describeSimple(e), e));
			}
		}
		// Example: the trust store returns 140 certificates and the keychain fails. The failure is
		// only logged, and the 140 certificates are returned.
		if(certs.isEmpty() && !errors.isEmpty()){
			if(errors.size()==1){
				throw (CertificateProviderException)errors.get(0);
			}else{
				// Several failures are merged into one message, with each provider's text
				// separated by a blank line.
				throw new CertificateProviderException(this,"no certificates found, multiple errors:\n"+String.join("\n\n",(List<String>)errors.stream().map(Throwable::getMessage).collect(Collectors.toList())));
			}
		}
		// Certificate equality compares encoded forms, so a CA present in two stores appears once.
		return (List) certs.stream().distinct().collect(Collectors.toList());
	}

}
