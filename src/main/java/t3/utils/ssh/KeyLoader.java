/*
 * Turns raw DER private-key bytes into an SSHJ key provider. It wraps the bytes as PEM text and
 * tries each listed PEM label in turn until the client parses one and yields a private key. The
 * passphrase array is wiped when the attempt ends, whether or not a label matched.
 */
package t3.utils.ssh;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.Base64;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.password.PasswordUtils;

import org.pmw.tinylog.Logger;

public class KeyLoader {

    /**
     * List order is the probe order, so the generic PRIVATE KEY label is tried last.
     */
    public static final List PRIVATE_KEY_TYPES = Arrays.asList("RSA PRIVATE KEY", "DSA PRIVATE KEY", "EC PRIVATE KEY", "ENCRYPTED PRIVATE KEY", "PRIVATE KEY");

    /**
     * load a private key in DER format
     *
     * @param client     the client used to parse the key
     * @param bytes      the DER-encoded key
     * @param passphrase the key passphrase, or null; it is blanked out before returning
     * @return the key provider, or null if no known key type matched
     */
    public static KeyProvider loadDerKey(SSHClient client, byte[] bytes, char[] passphrase) {
        KeyProvider provider = null;

        String encodedContent;
        try {
            char[] chars = Base64.encodeBytes(bytes).toCharArray();
            StringBuilder stringBuilder = new StringBuilder();

            // The Base64 text is cut into 64-character lines. For example, 100 characters get a
            // newline after the 64th, then 36 more characters plus the closing newline from the
            // check below. 128 characters get two newlines and no extra one.
            for (int i = 0; i < chars.length; i++) {
                stringBuilder.append(chars[i]);

                if (i % 64 == 63) {
                    stringBuilder.append('\n');
                }
            }

            if (chars.length % 64 != 0) {
                stringBuilder.append('\n');
            }

            encodedContent = stringBuilder.toString();

            String beginPATTERN = "-----" +
                    "BEGIN %s" +
                    "-----" + "\n";

            String endPATTERN = "-----" +
                    "END %s" +
                    "-----";

            for (String pemType : (List<String>) PRIVATE_KEY_TYPES) {
                try {
                    String fileContent = String.format(beginPATTERN, pemType) +
                            encodedContent +
                            String.format(endPATTERN, pemType);
                    // Each attempt gets its own copy of the passphrase, because the caller's array
                    // is blanked in the finally block.
                    provider = client.loadKeys(fileContent, null, PasswordUtils.createOneOff(null != passphrase ? passphrase.clone() : null));
                    // Forces the key to be parsed now, so a wrong label or passphrase shows up as
                    // an IOException inside this loop and the next label is tried.
                    provider.getPrivate();
                    Logger.debug("Detected {0} DER private key", pemType);
                    break;
                } catch (IOException e) {
                    provider = null;
                    Logger.debug("No match for {0} type:\n\t{1}", pemType, e.getMessage());
                }
            }

        } finally {
            PasswordUtils.blankOut(passphrase);
        }

        return provider;
    }
}
