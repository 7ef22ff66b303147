package t3.common.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

/**
 * License content with its signature, in the form "content.signature", both parts Base64. It is
 * verified against the publisher's public key when read.
 */
final class SignedLicense {

    private final String content;
    private final boolean verified;

    private SignedLicense(String content, boolean verified) {
        this.content = content;
        this.verified = verified;
    }

    /**
     * @throws IllegalArgumentException when the text is not in the signed form
     */
    static SignedLicense fromSignedString(String signed, PublicKey publicKey) {
        // The text is split at the last dot. A dot in first or last place leaves one part empty,
        // and that text is rejected.
        int dot = signed.lastIndexOf('.');
        if (dot <= 0 || dot == signed.length() - 1) {
            throw new IllegalArgumentException("License key has no signature");
        }
        // Text that is not Base64 makes the decoder throw IllegalArgumentException, as documented
        // above.
        byte[] content = Base64.getDecoder().decode(signed.substring(0, dot));
        byte[] signature = Base64.getDecoder().decode(signed.substring(dot + 1));
        boolean verified;
        try {
            // The algorithm follows the key; for example, an RSA key gives SHA256withRSA.
            Signature verifier = Signature.getInstance("SHA256with" + publicKey.getAlgorithm());
            verifier.initVerify(publicKey);
            verifier.update(content);
            verified = verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            // A failure here gives an unverified license rather than an exception, and the content
            // is still kept.
            verified = false;
        }
        return new SignedLicense(new String(content, StandardCharsets.UTF_8), verified);
    }

    boolean isVerified() {
        return verified;
    }

    String getContent() {
        return content;
    }
}
