/*
 * Snapshot of license state taken once at construction from a LicenseManager2 and a
 * DefaultLicenseChecker, held in public final fields that nothing refreshes later. The two methods
 * still query the repository each time they are called, and LicenseCheckPage.reset uses both to
 * sort a typed key into an outcome.
 */
package t3.dataman.license.ui;

import t3.common.license.DefaultLicenseChecker;
import t3.common.license.License;
import t3.common.license.LicenseChecker;
import t3.common.license.LicenseGroup;
import t3.common.license.LicenseManager2;
import t3.common.license.RegisteredLicense;
import t3.common.license.Version;
import t3.utils.settings.AppSettings;

public class LicenseInfo {

    //==================================================================================================================
    //    Instance Variables
    //==================================================================================================================

    private final LicenseManager2 licenseRepository;
    public final License activeLicense;
    public final License secondaryLicense;
    public final License currentLicense;
    public final boolean supportsUpdates;
    public final boolean isSubscription;
    public final boolean isEvaluation;
    public final boolean isGrace;
    public final boolean isStatusInactive;
    public final boolean canEdit;
    public final boolean canExport;
    public final LicenseGroup licenseLimits;
    public final Version context;

    //==================================================================================================================
    //    Constructors
    //==================================================================================================================

    public LicenseInfo(Version context, LicenseManager2 licenseRepository) {
        this.licenseRepository = licenseRepository;
        // Checker built on the same repository and the app-wide settings; it is used only here,
        // for the last three computed fields.
        final LicenseChecker lc = new DefaultLicenseChecker(AppSettings.getInstance(), licenseRepository);
        activeLicense = licenseRepository.getEffectiveLicense();
        secondaryLicense = licenseRepository.getTrialLicense();
        currentLicense = licenseRepository.getRegisteredLicense();
        isEvaluation = licenseRepository.canRenewTrial();
        isGrace = licenseRepository.canInstallInitialTrial();
        // Each flag tests isRegistered first, so the cast below runs only for registered licenses;
        // getRegisteredLicense must not return null, since its result is dereferenced.
        isStatusInactive = currentLicense.isRegistered() && !currentLicense.getStatus().isActive();
        supportsUpdates = currentLicense.isRegistered() && currentLicense.isLocked();
        isSubscription = currentLicense.isRegistered() && ((RegisteredLicense) currentLicense).isTimeLimited();
        canEdit = lc.isExpired();
        canExport = lc.isGroupValid();
        licenseLimits = lc.getGroup();
        // Stored last and used in none of the computations above.
        this.context = context;
    }

    //==================================================================================================================
    //    Methods
    //==================================================================================================================

    public License findLicense(String licenseKey) {
        // May throw; LicenseCheckPage.reset logs that and treats it as no match.
        return licenseRepository.findByKey(licenseKey);
    }

    public boolean isValidKey(String licenseKey) {
        // Called only after findLicense found nothing, to tell a key that verifies from one that
        // does not.
        return licenseRepository.verifyKey(licenseKey);
    }
}
