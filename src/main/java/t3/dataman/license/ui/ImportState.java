/*
 * Captures, once at construction, what the first-start wizard needs to know about this machine.
 * That covers whether the current build version was accepted, whether settings already exist, and
 * which legacy edition directories are present. Each flag is computed by a static helper that
 * queries AppSettings, AppSupport or the file system directly. ImportSettingsModel and
 * ImportSettingsPage read legacyEditions, and SettingsImportWizard reads hasExistingSettings.
 */
package t3.dataman.license.ui;

import com.google.common.collect.ImmutableSet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import t3.common.license.LicenseManager2;
import app.utils.AppSupport;
import app.utils.Edition;
import t3.utils.settings.AppSettings;

class ImportState {

    /**
     * True when AppSettings records that the running build's version was accepted;
     * SettingsImportWizard.persistSettings stores that acceptance.
     */
    public final boolean licensed;
    public final boolean hasExistingSettings;
    /**
     * False whenever settings already exist. For example, with no settings and both Core and Pro
     * directories present, it is true.
     */
    public final boolean hasMultipleLegacyEditions;
    public final Set<Edition> legacyEditions;

    public ImportState(LicenseManager2 licenseState) {
        this.licensed = readLicensedFlag();
        this.hasExistingSettings = isExistingSettings();
        this.hasMultipleLegacyEditions = hasMultipleLegacy();
        // The set is copied into an immutable set, so the pages reading it cannot change it.
        this.legacyEditions = ImmutableSet.copyOf(findLegacyEditions());
    }

    private static boolean readLicensedFlag() {
        return AppSettings.getInstance().isVersionAccepted(AppSupport.loadBuildInfo().getVersion());
    }

    private static boolean isExistingSettings() {
        return !AppSettings.getInstance().isNew();
    }

    private static Set<Edition> findLegacyEditions() {

        Set<Edition> legacyVersions = new HashSet<>();
        {
            Path enterprisePath = AppSupport.getLegacyAppDirectory(Edition.ENTERPRISE);
            Path proPath = AppSupport.getLegacyAppDirectory(Edition.PRO);
            Path corePath = AppSupport.getLegacyAppDirectory(Edition.CORE);

            // A legacy edition counts only if its directory is present as a directory; a plain
            // file at that path does not count.
            if (Files.exists(corePath) && Files.isDirectory(corePath)) {
                legacyVersions.add(Edition.CORE);
            }
            if (Files.exists(proPath) && Files.isDirectory(proPath)) {
                legacyVersions.add(Edition.PRO);
            }
            if (Files.exists(enterprisePath) && Files.isDirectory(enterprisePath)) {
                legacyVersions.add(Edition.ENTERPRISE);
            }
        }

        return legacyVersions;
    }

    private static boolean hasMultipleLegacy() {
        // This runs the settings check and the directory scan again rather than reusing the fields
        // computed above.
        return !isExistingSettings() && findLegacyEditions().size() > 1;
    }

}
