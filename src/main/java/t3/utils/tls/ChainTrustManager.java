package t3.utils.tls;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.X509TrustManager;

import org.pmw.tinylog.Logger;

/**
 * Accepts a server chain when one chain certificate is currently valid, verifies against a trusted
 * certificate's key, and every certificate below it links up to it.
 */
public class ChainTrustManager implements X509TrustManager {
	private final List trustedCertificates;

	private Consumer acceptedCallback = null;
	private Certificate matchedCertificate = null;

	/**
	 * Accepts a server chain when one of its certificates is valid and signed by
	 * one of the given certificates; the matching certificate is passed to the
	 * callback, if any.
	 */
	public ChainTrustManager(List certificates, Consumer acceptedCallback) {
		// The list is copied, so later changes to the caller's list do not affect trust.
		trustedCertificates = new ArrayList(certificates);
		this.acceptedCallback = acceptedCallback;

	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		Logger.debug("AuthType: {0}, # of certs {1}", authType, chain.length);

		// Trusted certificates are tried in list order, and each is tried against the chain from
		// index 0 upward. The first match is recorded, passed to the callback and ends the check.
		for (Object c1 : trustedCertificates) {
			Certificate c = (Certificate) c1;
			for (int index = 0; index < chain.length; index++) {
				X509Certificate cert = chain[index];
				try {
					// A failure for one pairing is swallowed so the next pairing is tried. The
					// exception is only thrown after all pairings fail.
					cert.checkValidity();
					cert.verify(c.getPublicKey());
					if (!isLinkedUpTo(chain, index))
						continue;
					matchedCertificate = c;
					if (acceptedCallback != null) acceptedCallback.accept(matchedCertificate);
					return;
				} catch (SignatureException | CertificateException | NoSuchAlgorithmException | InvalidKeyException
						| NoSuchProviderException ignored) {
				}
			}
		}

		throw new CertificateException("No valid certificate found");
	}

	/**
	 * Checks that every certificate before {@code end} is valid and signed by the
	 * next certificate in the chain, which must be a CA certificate.
	 */
	private static boolean isLinkedUpTo(X509Certificate[] chain, int end) {
		try {
			for (int i = 0; i < end; i++) {
				chain[i].checkValidity();
				// A negative value means the next certificate is not a CA. With end 0 the loop
				// does not run and the result is true.
				if (chain[i + 1].getBasicConstraints() < 0)
					return false;
				chain[i].verify(chain[i + 1].getPublicKey());
			}
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
