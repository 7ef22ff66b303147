/*
 * Converts X.509 certificates and private keys between PEM text and JCA objects, and turns
 * certificate subjects into name strings. readPemBundle reads a file or Reader through
 * TolerantPemParser. It converts each recognised PEM object with the shared Bouncy Castle
 * converter or a JcaPEMKeyConverter, decrypting encrypted keys with the given password, and
 * returns keys and certificates as two lists in a Pair. writePemBundle does the reverse, writing
 * certificates first and then keys. formatSubjectName builds a comma-joined subject string, and
 * extractCommonName can pull its CN value out with commonNamePattern.
 */
package t3.utils.tls;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;

import org.apache.commons.math3.util.Pair;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.X509TrustedCertificateBlock;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.pmw.tinylog.Logger;

/**
 * Helpers for reading, writing and naming {@link X509Certificate}s.
 *
 */
public class CertUtils {
	/**
	 * Shared by every readPemBundle call; the static block below binds it to a Bouncy Castle
	 * provider when the class is initialised.
	 */
	protected static final JcaX509CertificateConverter certificateConverter = new JcaX509CertificateConverter();
	static {
		certificateConverter.setProvider(new BouncyCastleProvider());
	}

	/**
	 * Lazily captures the text after the first CN= up to the first comma not preceded by a
	 * backslash, or up to the end. For example, "CN=Bob\, Jr,O=Org" gives "Bob\, Jr" and
	 * "O=Org,CN=host" gives "host".
	 */
	public static final Pattern commonNamePattern = Pattern.compile("CN=(?<CN>.+?)((?<!\\\\),.*)?$");

	/**
	 * Converts the subject name of a certificate to standard string.
	 * 
	 * @param certificate to parse
	 * @return certificate subject in format key1=value1,key2=value2
	 */
	public static String formatSubjectName(X509Certificate certificate) {
		// Any class other than X509CertificateObject is still formatted below; it only adds a
		// warning.
		if (!certificate.getClass().getSimpleName().equals("X509CertificateObject"))
			Logger.warn("certificate is of type {0}, subject name MAY be in the wrong format",
					certificate.getClass().getSimpleName());

		try {
			// LdapName lists RDNs rightmost first, so the result reverses the DN string's order:
			// "CN=host, O=Org" becomes "O=Org,CN=host". A type of exactly E is renamed
			// emailAddress, and values are written unescaped.
			return new LdapName(certificate.getSubjectDN().getName())
					.getRdns()
					.stream()
					.map(rdn -> rdn.getType().replaceAll("^E$", "emailAddress") + "=" + rdn.getValue().toString())
					.collect(Collectors.joining(","));
		} catch (InvalidNameException e) {
			// A subject that LdapName cannot parse is returned raw rather than failing the call.
			return certificate.getSubjectDN().getName();
		}
	}

	/**
	 * Strips a string formatted with {@link #formatSubjectName(X509Certificate)}
	 * and returns CN element (common name) if found, else returns given as is
	 * 
	 * @param subject subject name to search
	 * @return common name, if found
	 */
	public static String extractCommonName(String subject) {
		// find, not matches, lets CN appear anywhere in the string; with no CN, input such as
		// "O=Org" comes back unchanged.
		final Matcher matcher = commonNamePattern.matcher(subject);
		if (matcher.find())
			return matcher.group("CN");
		return subject;
	}

	/**
	 * Reads a (private-key, certificates) pairs from a pem file.
	 * 
	 * @param pemFile     Path of the PEM file, or null to read from fileContent
	 * @param password    Password to unlock private keys (can be null only when file has no private-keys or they're not encrypted)
	 * @param fileContent Reader to file's content
	 *
	 * @return A {@link Pair} where
	 *         <ul>
	 *         <li>First item is a List {@link PrivateKey} found in pem</li>
	 *         <li>Second item is a List {@link X509Certificate} found in pem</li>
	 *         </ul>
	 * 
	 * @throws CertificateException
	 */
	public static Pair readPemBundle(
			String pemFile,
			final char[] password,
			final Reader fileContent
	) throws CertificateException {
		Object part;
		PEMKeyPair keyPair;
		PrivateKeyInfo privateKeyInfo;
		X509Certificate instance;
		PrivateKey privateKey;

		// A null or zero-length password counts as none, and encrypted keys are then refused
		// before any decryption is tried.
		final boolean hasPassword = password != null && password.length > 0;
		final InputDecryptorProvider pkcs8Decrypter = new JcePKCSPBEInputDecryptorProviderBuilder().build(password);
		final PEMDecryptorProvider pemDecrypter = new JcePEMDecryptorProviderBuilder().build(password);
		final List certificates = new ArrayList();
		final List privateKeys = new ArrayList();
		final JcaPEMKeyConverter converter = new JcaPEMKeyConverter();

		try {
			// A non-null path takes precedence and fileContent is then ignored; TolerantPemParser
			// skips blocks Bouncy Castle does not recognise instead of failing.
			final PEMParser pemParser = new TolerantPemParser(pemFile != null ? new FileReader(pemFile) : fileContent);

			// From here on pemFile only labels log and error messages, so a Reader source is
			// described by its toString.
			if (pemFile == null)
				pemFile = fileContent.toString();

			for (
					part = pemParser.readObject();
					part != null;
					part = pemParser.readObject()
			) {
				Logger.debug("{0} --| Read {1}: {2}", pemFile, part.getClass().getSimpleName(), part);

				// Reset for each object so that a value left over from the previous block cannot
				// be added again.
				privateKeyInfo = null;
				privateKey = null;
				keyPair = null;
				instance = null;

				// Plain and trusted certificate blocks both become X509Certificate; a conversion
				// failure aborts the whole read and names the source.
				if (part instanceof X509CertificateHolder) {
					try {
						instance = certificateConverter.getCertificate((X509CertificateHolder) part);
					} catch (CertificateException e) {
						throw new CertificateException("error reading certificate from " + pemFile + ": " + e.getMessage(), e);
					}
				} else if (part instanceof X509TrustedCertificateBlock) {
					try {
						instance = certificateConverter.getCertificate(((X509TrustedCertificateBlock) part).getCertificateHolder());
					} catch (CertificateException e) {
						throw new CertificateException("error reading certificate from " + pemFile + ": " + e.getMessage(), e);
					}
				} else if (part instanceof PEMEncryptedKeyPair) {
					try {
						// Only IOException is caught around this, so the missing-password
						// CertificateException propagates unchanged.
						if (!hasPassword) throw new CertificateException("certificate's private key requires password");
						keyPair = ((PEMEncryptedKeyPair) part).decryptKeyPair(pemDecrypter);
					} catch (IOException e) {
						throw new CertificateException("error decrypting private key from " + pemFile + ": " + e.getMessage(), e);
					}
				} else if (part instanceof PEMKeyPair) {
					keyPair = (PEMKeyPair) part;
				} else if (part instanceof PKCS8EncryptedPrivateKeyInfo) {
					try {
						if (!hasPassword) throw new CertificateException("certificate's private key requires password");
						privateKeyInfo = ((PKCS8EncryptedPrivateKeyInfo) part).decryptPrivateKeyInfo(pkcs8Decrypter);
					} catch (PKCSException e) {
						throw new CertificateException("error decrypting private key from " + pemFile + ": " + e.getMessage(), e);
					}
				} else if (part instanceof PrivateKeyInfo) {
					privateKeyInfo = (PrivateKeyInfo) part;
				} else {
					Logger.warn("Unsupported/unrelated PEM object of type {0}. Ignoring", part.getClass());
				}

				// A key pair contributes only its private half; PKCS#8 info converts directly.
				if (keyPair != null)
					privateKey = converter.getKeyPair(keyPair).getPrivate();
				else if (privateKeyInfo != null)
					privateKey = converter.getPrivateKey(privateKeyInfo);

				// Each PEM object adds at most one entry. Keys and certificates go to separate
				// lists in file order, so which key belongs to which certificate is not recorded.
				if (privateKey != null)
					privateKeys.add(privateKey);
				else if (instance != null)
					certificates.add(instance);
			}
		} catch (IOException e) {
			// I/O failures, including a file that cannot be opened, are rewrapped so that callers
			// handle a single checked exception type.
			throw new CertificateException("error reading from PEM file: " + e.getMessage(), e);
		}

		Logger.debug(
				"Client Certificate File {0}: Found {1} certificates and {2} private keys",
				fileContent, certificates.size(), privateKeys.size()
		);

		// First holds the private keys and second the certificates; either may be empty.
		return new Pair(privateKeys, certificates);
	}

	/**
	 * Certificates are written before keys, each list in the given order. Closing the JcaPEMWriter
	 * flushes its buffer into the StringWriter, so the text is read only after close.
	 */
	public static String writePemBundle(
			List<PrivateKey> privateKeys,
			List<X509Certificate> certificates
	) throws IOException {
		final StringWriter writer = new StringWriter();
		final JcaPEMWriter pemWriter = new JcaPEMWriter(writer);

		for (X509Certificate certificate : certificates) {
			pemWriter.writeObject(certificate);
		}

		for (PrivateKey privateKey : privateKeys) {
			pemWriter.writeObject(privateKey);
		}

		pemWriter.close();

		return writer.getBuffer().toString();
	}
}
