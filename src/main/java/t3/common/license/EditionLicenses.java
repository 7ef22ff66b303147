package t3.common.license;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.utils.Edition;

/**
 * Perform license operations for a single edition.
 *
 */
public class EditionLicenses {

    /**
     * Edition whose registered, trial and non-commercial stores this object reads and writes.
     */
    private final Edition edition;
    private final boolean core;
    private final LicenseSettings settings;

    public EditionLicenses(Edition edition) {
        this(edition, LicenseSettings.current());
    }

    public EditionLicenses(Edition edition, LicenseSettings settings) {
        this.edition = edition;
        // Only the CORE edition has a non-commercial license; see getNonCommercialLicense.
        this.core = edition == Edition.CORE;
        this.settings = settings;
    }

    public boolean isCore() {
        return core;
    }

    public void setNonCommercial(boolean value) {
        nonCommercial().createLicense(value);
    }

    public boolean isTrialActive() {
        return trial().hasTrialFlag();
    }

    public void clearTrial() {
        setTrial(false);
    }

    public void setTrial(boolean trialt) {
        trial().startTrialWithOptions(trialt);
    }

    public void renewTrial() {
        trial().startRestrictedTrial();
    }

    public void reactivateTrial() {
        trial().startTrial();
    }

    public void setLicenseKey(String key) {
        registered().register(key);
    }

    /**
     * Priority is registered, then non-commercial, then trial. The first active one wins;
     * otherwise the first that is not NONE is returned even if expired, and NONE only when all
     * three are empty.
     */
    public License getEffectiveLicense() {

        final List<License> licenses = Lists.newArrayList(getRegisteredLicense(), getNonCommercialLicense(), getTrialLicense());

        final Optional<License> active = licenses.stream().filter(l -> l.getStatus().isActive()).findFirst();

        if (active.isPresent()) return active.get();
        else return licenses.stream().filter(l -> !l.isNone()).findFirst().orElse(License.NONE);

    }

    public License getRegisteredLicense() {
        return registered().getLicense();
    }

    public License getTrialLicense() {
        return trial().getLicense();
    }

    public License getNonCommercialLicense() {
        if (!core) return License.NONE;
        return nonCommercial().getLicense();
    }

    /**
     * Wipes stores for every edition, versions 4, 5 and 2018 through next year, minor 0 to 13. For
     * example, in 2024 that is 2 + 8 = 10 major versions times 14 minors per edition.
     */
    public static void createAllLicenses() {
        LicenseSettings current = LicenseSettings.current();
        List<Integer> versions = new ArrayList<>();

        versions.add(4);
        versions.add(5);

        for (int i=2018; i <= LocalDate.now().getYear()+1; i++) {
            versions.add(i);
        }

        for (Edition edition : Edition.values()) {
            for (int version : versions) {

                for (int minor=0; minor <= 13; minor++) {
                    EditionLicenses licenses = new EditionLicenses(edition, new LicenseSettings(version, minor,0, current.getReleaseDate(), current.getNow()));
                    licenses.save();
                }
            }
        }

    }

    /**
     * Despite its name, this clears all three stores for this edition and version.
     */
    public void save() {
        registered().unregister();
        trial().clearTrial();
        nonCommercial().deleteLicense();
    }

    /**
     * A new manager is built on every call, so these accessors hold no state of their own.
     */
    public LicenseManager3 nonCommercial() {
        return new LicenseManager3(settings);
    }

    public LicenseManager registered() {
        return new LicenseManager(settings, edition);
    }

    public TrialStore trial() {
        return new TrialStore(settings, edition);
    }

}
