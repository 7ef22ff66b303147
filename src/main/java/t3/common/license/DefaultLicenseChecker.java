/*
 * Answers expiry and group questions for the running app by combining the version and group code
 * from the app settings with licenses fetched from the license provider. Expiry is decided in
 * stages. Group answers depend only on the first character of the group code.
 */
package t3.common.license;

import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;

public class DefaultLicenseChecker implements LicenseChecker {

    private final AppSettings appInfo;

    private final LicenseManager2 licenseProvider;

    public DefaultLicenseChecker(AppSettings appInfo, LicenseManager2 licenseProvider) {
        this.appInfo = appInfo;
        this.licenseProvider = licenseProvider;
    }

    /**
     * A registered time-limited license means not expired, and so does a missing version or one at
     * or after the cutoff. Only older builds fall back to the non-commercial license: none
     * present, or one that is not time-limited, counts as expired.
     */
    @Override
    public boolean isExpired() {
        Version version = appInfo.getVersion();
        License e = licenseProvider.getRegisteredLicense();

        if (e.isRegistered() && ((RegisteredLicense) e).isTimeLimited()) {
            return false;
        }

        boolean beforeCutoff = version != null && version.isBeforeVersion(2018, 3, 2);
        if (!beforeCutoff) {
            return false;
        }

        License legacy = licenseProvider.getNonCommercialLicense();

        if (legacy.isNone()) {
            return true;
        } else if (legacy instanceof NonCommercialLicense) {
            NonCommercialLicense ncl = (NonCommercialLicense) legacy;
            return !ncl.isTimeLimited();
        } else {
            // Any other license type is logged and treated as expired.
            Logger.error(String.format("Expected %s, got %s", NonCommercialLicense.class.getCanonicalName(), legacy.getClass().getCanonicalName()));
            return true;
        }
    }

    /**
     * Needs a non-empty group code, because charAt(0) throws on an empty string.
     */
    @Override
    public boolean isGroupValid() {
        String g = appInfo.getGroupCode();
        if (g.charAt(0) == '0' || g.charAt(0) == '1') {
            return true;
        }
        return false;
    }

    @Override
    public LicenseGroup getGroup() {
        String g = appInfo.getGroupCode();

        if (g.charAt(0) == '0') {
            return LicenseGroup.GROUP_A;
        } else if (g.charAt(0) == '1') {
            return LicenseGroup.GROUP_B;
        } else {
            // other leading hex digits are split by parity
            if (Character.digit(g.charAt(0), 16) % 2 == 0) {
                return LicenseGroup.GROUP_A;
            } else {
                return LicenseGroup.GROUP_B;
            }
        }
    }
}
