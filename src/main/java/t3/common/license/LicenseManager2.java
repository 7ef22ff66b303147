package t3.common.license;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.Edition;
import app.utils.EditionUtils;

/**
 * Manages the licenses of all app editions and the automatic trial activation.
 */
public class LicenseManager2 {

    /**
     * Taken once at class load, so the default constructor reuses the same timestamp for "now".
     */
    private static final LicenseSettings defaultSettings = LicenseSettings.current();
    private final ImmutableList<EditionLicenses> editionManagers;
    private final LicenseSettings settings;
    private final LicenseManager store;
    private final TrialPolicy trialPolicy;

    public LicenseManager2() {
        this(defaultSettings, DefaultTrialPolicy.INSTANCE);
    }

    public LicenseManager2(LicenseSettings settings, TrialPolicy trialPolicy) {
        this.settings = settings;
        // managerFor relies on this exact order: index 0 is ENTERPRISE, 1 PRO, 2 CORE.
        editionManagers = ImmutableList.of(
                new EditionLicenses(Edition.ENTERPRISE, settings),
                new EditionLicenses(Edition.PRO, settings),
                new EditionLicenses(Edition.CORE, settings)
        );

        // Separate store named "license_v2", consulted alongside the per-edition stores.
        store = new LicenseManager(settings, "license_v2");
        this.trialPolicy = trialPolicy;
    }

    public License getEffectiveLicense() {
        return selectBest(
            Stream.concat(
                Stream.of(store.getLicense()),
                editionManagers.stream().map(m -> ((EditionLicenses) m).getEffectiveLicense())
            ).collect(Collectors.toList())
        );
    }

    public License getRegisteredLicense() {
        return selectBest(
            Stream.concat(
                Stream.of(store.getLicense()),
                editionManagers.stream().map(m -> ((EditionLicenses) m).getRegisteredLicense())
            ).collect(Collectors.toList())
        );
    }

    public boolean isStoreValid() {
        return store.hasStoredLicense();
    }

    public boolean verifyKey(String key) {
        return store.isLicenseValid(key);
    }

    /**
     * The trial is only ever kept in the Enterprise edition's store.
     */
    public License getTrialLicense() {
        return managerFor(Edition.ENTERPRISE).getTrialLicense();
    }

    public License getNonCommercialLicense() {
        return managerFor(Edition.CORE).getNonCommercialLicense();
    }

    /**
     * Tells whether no trial license exists yet and the trial state has not been tampered with.
     */
    public boolean canInstallInitialTrial() {
        License trialLicense = getTrialLicense();
        if (!trialLicense.isNone()) return false;
        // The cast holds because isNone is true only for NoLicense.
        if (((NoLicense) trialLicense).isTampered()) return false;
        return true;
    }

    /**
     * Tells whether the trial may be reactivated in this version.
     */
    public boolean canReactivateTrial() {
        License trialLicense = getTrialLicense();
        MajorMinorVersion appVersion = settings.getVersion().toMajorMinor();

        // The version gate comes first, so no trial can be reactivated in a version the policy
        // does not list.
        if (!trialPolicy.grantsTrial(appVersion)) return false;
        if (!(trialLicense instanceof TrialLicense)) return true;

        TrialLicense restrictedLicense = (TrialLicense) trialLicense;

        // Reactivation is allowed again only when the existing trial's key matches this exact app
        // version.
        if (restrictedLicense.matchesKey(settings.getVersion())) return true;

        return false;
    }

    /**
     * Tells whether a renewed trial may be started, i.e. the Enterprise trial flag is not set.
     */
    public boolean canRenewTrial() {
        return !managerFor(Edition.ENTERPRISE).isTrialActive();
    }

    /**
     * Tells whether the effective license is active and is either a trial or covers the Enterprise edition.
     */
    public boolean hasFullLicense() {
        License effective = getEffectiveLicense();

        // An expired trial or Enterprise license never counts as full.
        if (!effective.getStatus().isActive()) return false;

        if (effective.isTrial()) {
            return true;
        }

        if (effective.getEditions().contains(Edition.ENTERPRISE)) return true;

        return false;
    }

    /**
     * Tries the initial trial first; a reactivation is attempted only when a trial record already
     * exists or was tampered with.
     */
    public void autoActivateTrial() {
        if (hasFullLicense()) return;

        if (canInstallInitialTrial()) {
            installInitialTrial();
        } else if (canReactivateTrial()) {
            reactivateTrial();
        }
    }

    /**
     * Matching uses the exact class, so subclasses of the three license types are never selected.
     */
    private License selectBest(Collection collection) {
        License best = License.NONE;

        // Candidates are visited by edition (ENT, PRO, CORE), then by type
        // (registered, trial, non-commercial); the first one found wins,
        // unless it is inactive and a later one is active.

        for (Edition edition : new Edition[] { Edition.ENTERPRISE, Edition.PRO, Edition.CORE }) {

            for (Class type : new Class[] { RegisteredLicense.class, TrialLicense.class, NonCommercialLicense.class }) {

                for (License candidate : (Collection<License>) collection) {

                    if (candidate.isNone()) continue;

                    if (!type.equals(candidate.getClass())) continue;

                    if (!candidate.getEditions().contains(edition)) continue;

                    // The first match is kept until an active candidate is found; an active best
                    // is never replaced, even by a higher edition.
                    if (best.isNone()) {
                        if (!candidate.isNone()) {
                            best = candidate;
                        }
                    } else {
                        if (!best.getStatus().isActive() && candidate.getStatus().isActive()) {
                            best = candidate;
                        }
                    }
                }
            }
        }

        return best;
    }

    public void setLicenseKey(String key) {
        store.register(key);
    }

    private EditionLicenses managerFor(Edition edition) {
        switch (edition) {

            case ENTERPRISE: return (EditionLicenses) editionManagers.get(0);
            case PRO: return (EditionLicenses) editionManagers.get(1);
            case CORE: return (EditionLicenses) editionManagers.get(2);

            // Unreachable for the three editions listed; callers would get null for any other
            // value.
            default: return null;
        }
    }

    public boolean installInitialTrial() {
        try {
            License trialLicense = getTrialLicense();
            if (!canInstallInitialTrial()) {
                Logger.error("Initial trial license cannot be installed; the user has used some kind of trial already.");
                return false;
            }

            EditionLicenses enterprise = managerFor(Edition.ENTERPRISE);
            // The tampered flag is passed on so the trial store can start a restricted trial for
            // it.
            enterprise.setTrial(((NoLicense) trialLicense).isTampered());
            return true;
        } catch (Exception ex) {
            Logger.error(ex, "Unable to install initial trial license.");
            return false;
        }
    }

    public boolean reactivateTrial() {
        try {
            if (!canReactivateTrial()) {
                Logger.error("Reactivated trial license cannot be installed; a previous trial has been used already in the same .y version.");
                return false;
            }

            // Reactivation maps to the store's restricted trial, while renewTrial below maps to a
            // full startTrial; the names are crossed between the two classes.
            managerFor(Edition.ENTERPRISE).renewTrial();
            return true;
        } catch (Exception ex) {
            Logger.error(ex, "Unable to install reactivated trial license.");
            return false;
        }

    }

    public boolean renewTrial() {
        try {
            if (!canRenewTrial()) {
                Logger.error("Renewed trial license cannot be installed; the trial has been used already");
                return false;
            }

            managerFor(Edition.ENTERPRISE).reactivateTrial();
            return true;
        } catch (Exception ex) {
            Logger.error(ex, "Unable to install renewed trial license.");
            return false;
        }

    }

    public void setNonCommercial(boolean value) {
        AppSupport.reloadLicenseState();
        managerFor(Edition.CORE).setNonCommercial(value);
    }

    /**
     * Clears the v2 store and then every edition store for the current version.
     */
    public void refresh() {
        // save all
        resetStore();
        editionManagers.forEach(EditionLicenses::save);
    }

    public static void initializeAll() {
        new LicenseManager2().refresh();
        EditionLicenses.createAllLicenses();
    }

    public void startupCheck() {

        // Uses a fresh manager with default settings, not this instance's settings.
        final EditionLicenses enterprise = new LicenseManager2().managerFor(Edition.ENTERPRISE);

        try {
            // make sure trial has been installed ...
            License trialLicense = enterprise.getTrialLicense();
            if (trialLicense.isNone()) {
                installInitialTrial();
                trialLicense = enterprise.getTrialLicense();
            }

            if (trialLicense.isTrial()) {
                // A trial-only license is expired at startup right after being read.
                if (((TrialLicense) trialLicense).isTrialOnly()) {
                    enterprise.trial().expireTrial();
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Each step swallows its own exceptions, so one failure does not stop the next; every started
     * trial is expired straight after.
     */
    public void bootstrapTrials() {

        startupCheck();

        final EditionLicenses enterprise = new LicenseManager2().managerFor(Edition.ENTERPRISE);
        try {
            reactivateTrial();
            enterprise.trial().expireTrial();
        } catch (Exception ex) {}

        try {
            renewTrial();
            enterprise.trial().expireTrial();
        } catch (Exception ex) {}
    }

    public boolean hasRegisteredLicense() {
        return this.store.loadStoredLicense() != License.NONE;
    }

    /**
     * Returns the first active parse across editions, else the first candidate seen.
     */
    public License findByKey(String key) {
        License none = License.NONE;
        for (Edition edition : (List<Edition>) EditionUtils.getAllEditions()) {
            LicenseManager manager = new EditionLicenses(edition).registered();
            License candidate = manager.parseLicense(key);
            if (candidate.getStatus().isActive()) {
                return candidate;
            }
            if (none == License.NONE) {
                none = candidate;
            }
        }
        return none;
    }

    public void resetStore() {
        boolean unregisterAll = false;
        try {
            // If reading the v2 store fails, it is still cleared but the edition stores are kept.
            unregisterAll = store.getLicense().isNone();
        } catch (Exception ex) {
            Logger.error(ex);
        }

        store.unregister();

        // Edition stores are cleared only when the v2 store held nothing.
        if (unregisterAll) {
            editionManagers.forEach(l -> ((EditionLicenses)l).registered().unregister());
        }
    }

    /**
     * Builds a plain-text report of v2 and per-edition licenses for the current version.
     */
    public static String dumpLicenses() {
        LicenseManager2 lm2 = new LicenseManager2();
        StringBuilder out = new StringBuilder();
        Consumer<String> writer = s -> out.append(s + "\n");

        writer.accept(">>>>>>>>>>>>>>>>>>> BEGIN LICENSE DUMP");

        writer.accept("App-Version: " + AppSupport.getLicenseInfo().toFullString());

        writer.accept(">>>>> Effective License");
        writeLicense(writer, lm2.getEffectiveLicense());
        writer.accept("\n>>>>> Non-Commercial License");
        writeLicense(writer, lm2.getNonCommercialLicense());
        writer.accept("\n>>>>> Registered License");
        writeLicense(writer, lm2.getRegisteredLicense());
        writer.accept("\n>>>>> Trial License");
        writeLicense(writer, lm2.getTrialLicense());

        for (Edition ed : Edition.values()) {
            EditionLicenses legacy = new EditionLicenses(ed);
            writer.accept("################## LEGACY Manager for \"" + ed  + "\"");
            writer.accept(">>>>> LEGACY Effective License");
            writeLicense(writer, legacy.getEffectiveLicense());
            writer.accept("\n>>>>> LEGACY Non-Commercial License");
            writeLicense(writer, legacy.getNonCommercialLicense());
            writer.accept("\n>>>>> LEGACY Registered License");
            writeLicense(writer, legacy.getRegisteredLicense());
            writer.accept("\n>>>>> LEGACY Trial License");
            writeLicense(writer, legacy.getTrialLicense());
        }

        writer.accept("<<<<<<<<<<<<<<<<<<< END LICENSE DUMP");
        return out.toString();
    }

    private static void writeLicense(Consumer writer, License license)  {
        LicenseStatus status = license.getStatus();
        writer.accept("License Status: " + (status.isActive() ? "ACTIVE" : "INACTIVE") + " [\"" + status.getDescription() + "\"]");
        writer.accept("Title:          " + status.getTitle());
        writer.accept("License Information:");
        // Editions are printed by full app name, comma separated; an empty set prints nothing.
        writer.accept(  "       > Editions :   " + String.join(", ", ((List<String>) license.getEditions().stream().map(e -> ((Edition)e).getFullAppName()).collect(Collectors.toList())).toArray(new String[0])));
        writer.accept(  "       > Name:        " + license.getName());
        license.accept(new LicenseDumpVisitor(writer));

    }
}
