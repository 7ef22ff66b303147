package t3.common.license;

import java.security.PublicKey;

import org.pmw.tinylog.Logger;

/**
 * A thin wrapper object that verifies a license key.
 *
 */
@SuppressWarnings("SpellCheckingInspection")
class LicenseKeyHolder
{
    /**
     * Holds only the extracted key portion of the pasted text, not the full input.
     */
    private String keyText = null;
    private SignedLicense license;

    public LicenseKeyHolder ( ) {}

    public void setKeyText (String text)
    {
        this.keyText = LicenseReport.extractKey (text);
    }

    /**
     * False on a missing key or public key, and on a signature that fails to parse, which is
     * logged rather than thrown.
     */
    public boolean verify (PublicKey pk)
    {
        if (null == keyText || null == pk) return false;

        try {
            license = SignedLicense.fromSignedString (keyText, pk);
        } catch (IllegalArgumentException e) {
            Logger.error (e, "License key verification failed");
            return false;
        }
        // The parsed license is kept even when unverified; isValid and getContent still check
        // verification.
        return license.isVerified();
    }

    public boolean isValid ( )
    {
        if (null == license) return false;
        return license.isVerified ();
    }

    public String getContent ( )
    {
        if (null == license || !license.isVerified ()) return null;
        return license.getContent ();
    }

    /**
     * Returns null when parsing the verified content fails, including when getContent returned
     * null; the raw key text is recorded as the issued-at value.
     */
    public RegisteredLicense buildLicense (LicenseManager manager) {
        RegisteredLicense registeredLicense = RegisteredLicense.parse (manager, getContent ());
        if (null == registeredLicense) return null;
        registeredLicense.setIssuedAt (keyText);
        return registeredLicense;
    }
}
