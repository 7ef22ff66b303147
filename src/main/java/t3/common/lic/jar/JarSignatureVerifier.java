/*
 * Checks that the JAR this class was loaded from is signed by one trusted certificate, and ends
 * the process when it is not. verify acts only on a file URL ending in .jar and runs the check on
 * a separate thread while startup goes on. verifyJar loads the bundled certificate and compares
 * its SHA-1 digest with a fixed table. It then reads every entry so that the JarFile records its
 * signers, and requires each entry outside META-INF to carry a signer chain that starts with that
 * certificate. A failure shows an error dialog and exits with -1.
 */
package t3.common.lic.jar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.common.license.EditionLicenses;
import app.utils.NamedThread;
import t3.utils.gui.dialog.Dialogs;

public class JarSignatureVerifier {

    // SHA-1 hash of the expected signing certificate
    private static final byte[] expectedCertHash = {
                                                    -38, -18, 1, -51, 95, 49, 98, 99,
                                                    -27, -59, 35, -88, -89, -93, 46,
                                                    -83, 44, -42, 45, 16
                                                   };
    /**
     * Set only after every entry has passed, so a later call returns at once.
     */
    private static boolean verified = false;

    public static void verify() {
        URL codeBase = JarSignatureVerifier.class.getProtectionDomain()
                                                 .getCodeSource()
                                                 .getLocation();
        if (JarUtils.isJarFile(codeBase)) {
            // The caller returns before the check finishes and learns of a failure only through
            // the process exit.
            new NamedThread(() -> verifyJar(codeBase), "thread-5").start();
        }
    }

    private static void verifyJar(final URL url) {
        JarFile jarfile = null;

        if (verified) {
            return;
        }

        try {
            X509Certificate signerCert = null;
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // The certificate is read as a classpath resource through EditionLicenses. If the
                // resource is missing, signerCert stays null and the SecurityException below is
                // thrown.
                try (InputStream in = EditionLicenses.class.getResourceAsStream("/t3/common/lic/signing_public.cer")) {
                    if (null != in) {
                        signerCert = (X509Certificate) cf.generateCertificate(in);
                    }
                }
            } catch (IOException | CertificateException e) {
                Logger.error(e, "Failed to find or load acme certificate.");
            }

            // Failing to load the certificate and failing to match it both end as exceptions here,
            // which the outer catch turns into the dialog and the exit.
            if (null == signerCert)
                throw new SecurityException("Integrity verification has failed");

            byte[] actualCertHash = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signerCert.getEncoded());
                actualCertHash = md.digest();
            } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
                Logger.error(e, "Failed to hash the certificate.");
            }

            // The digest covers the certificate's whole encoded form, so only that exact
            // certificate passes, not merely one with the same subject.
            if (null == actualCertHash || !Arrays.equals(actualCertHash, expectedCertHash)) {
                Logger.error("Failed to verify the integrity of the certificate.");
                throw new SecurityException("Integrity verification has failed.");
            }

            // Open the JAR file
            jarfile = JarUtils.openJarFile(url);

            Vector<JarEntry> entriesVec = new Vector<>();
            byte[] buffer = new byte[8192];

            // Ensure the JAR file is signed.
            Manifest man = jarfile.getManifest();
            if (man == null)
                throw new SecurityException("The JAR is not signed");

            int len;
            // Ensure all the entries' signatures verify correctly
            Enumeration<JarEntry> jarEntries = jarfile.entries();
            // JarFile reports an entry's certificates only after its data has been read to the
            // end, so each stream is drained here before any certificate is checked. While
            // reading, the JarFile also checks each entry's digest, and a mismatch throws
            // SecurityException.
            while (jarEntries.hasMoreElements()) {
                JarEntry je = jarEntries.nextElement();

                // Skip directories.
                if (je.isDirectory()) {
                    // Directories carry no data and no signature.
                    continue;
                }
                entriesVec.addElement(je);
                InputStream is = jarfile.getInputStream(je);
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                }
                is.close();
            }

            Enumeration<JarEntry> e = entriesVec.elements();
            while (e.hasMoreElements()) {
                JarEntry je = e.nextElement();
                // Every file must be signed except files in META-INF.
                Certificate[] certs = je.getCertificates();
                // META-INF holds the manifest and the signature files, so only its entries may
                // lack certificates.
                if ((certs == null) || (certs.length == 0)) {
                    if (!je.getName().startsWith("META-INF")) {
                        throw new SecurityException("The JAR has unsigned class files.");
                    }
                } else {
                    /* Accept the entry only if one of its signer chains starts with the trusted certificate.
                     */
                    boolean signedAsExpected = false;
                    int i = 0;
                    X509Certificate[] certChain;
                    // getCertificates returns every signer's chain joined into one array.
                    // certificateChainFrom splits off the chain that begins at i, and i then moves
                    // past it. For example, signers with chains of length 2 and 1 give chains at
                    // indexes 0..1 and 2. Only the first certificate of each chain, the signer, is
                    // compared.
                    while ((certChain = certificateChainFrom(certs, i)) != null) {
                        if (certChain[0].equals(signerCert)) {
                            signedAsExpected = true;
                            break;
                        }
                        i += certChain.length;
                    }
                    if (!signedAsExpected) {
                        throw new SecurityException("The JAR is not signed by a trusted signer");
                    }
                }
            }

            verified = true;
        } catch (Throwable t) {
            try {
                Display d;
                //noinspection ConstantConditions
                do {
                    try {
                        d = Display.getDefault();
                    } catch (Throwable ignore) {
                        d = null;
                    }
                    if (d != null) {
                        // syncExec blocks this thread until the dialog on the UI thread is closed.
                        d.syncExec(() -> {
                            Dialogs.showButtons(null,
                                                "Corrupted Installation Detected!",
                                                "Your installation of AcmeExplorer seems to be corrupted.\n\nPlease re-install Acme Explorer.",
                                                SWT.ICON_ERROR,
                                                new String[]{"Ok"},
                                                0);
                        });
                        break;
                    }
                    Thread.sleep(1000);
                } while (true);
            } catch (Throwable ignore) {
            } finally {
                // The finally block exits with -1 whether or not the dialog was shown.
                System.exit(-1);
            }
        } finally {
            // Reached only on success, since System.exit above ends the process on failure; errors
            // while closing are ignored.
            if (jarfile != null) {
                try {
                    jarfile.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns the chain that starts at start, or null when start is past the end. The chain grows
     * while the next certificate's subject equals the current one's issuer. Example: for [A issued
     * by B, B, C], where B's issuer is not C, start 0 gives [A, B], and start 2 then gives [C].
     */
    private static X509Certificate[] certificateChainFrom(Certificate[] certChain, int start) {
        if (start > certChain.length - 1)
            return null;

        int end = start;
        // At the last element the loop does not run and the chain has length 1.
        boolean sameAsNext = end < certChain.length - 1;
        while (sameAsNext) {
            X509Certificate thiz = (X509Certificate) certChain[end];
            X509Certificate next = (X509Certificate) certChain[end + 1];
            sameAsNext = next.getSubjectDN().equals(thiz.getIssuerDN());
            if (sameAsNext) {
                end += 1;
                sameAsNext = end < certChain.length - 1;
            }
        }
        int i = end - start + 1;
        X509Certificate[] chain = new X509Certificate[i];
        for (int j = 0; j < i; j++)
            chain[j] = (X509Certificate) certChain[start + j];
        return chain;
    }
}
