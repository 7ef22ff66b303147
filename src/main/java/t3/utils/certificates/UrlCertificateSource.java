package t3.utils.certificates;

import com.google.common.io.Resources;

import java.net.URL;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Class UrlCertificateSource.
 */
public class UrlCertificateSource extends AbstractCertificateSource {
	
	/**
	 * Instantiates a new url certificate source.
	 *
	 * @param urls
	 *            the urls
	 */
	public UrlCertificateSource(String... urls) {
		// Names are resolved as classpath resources at construction, so an unknown name fails in
		// the constructor with Guava's IllegalArgumentException.
		super(Stream.of(urls).map(Resources::getResource).collect(Collectors.toList()));
	}

	/**
	 * Open url.
	 *
	 * @param url
	 *            the url
	 * @return the stream opener
	 * @throws Exception
	 *             the exception
	 */
	protected StreamOpener openUrl(URL url) throws Exception {
		return Resources.asByteSource(url)::openStream;
	}

	/* (non-Javadoc)
	 * @see t3.utils.certificates.AbstractCertificateSource#openStreamFor(java.lang.Object)
	 */
	@Override
	protected StreamOpener openStreamFor(Object x) throws Exception {
		return openUrl((URL) x);
	}

}
