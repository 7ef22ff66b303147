/*
 * Runs the first-start wizard and then applies its choices. open builds an ImportSettingsModel
 * from a fresh ImportState and runs a WizardFlow. If the flow does not finish, open deletes a
 * settings directory that this start created. Otherwise applyImport copies the chosen legacy
 * edition's settings, stores the version acceptance, imports connections once, and applies any
 * chosen view mode, in that order.
 */
package t3.dataman.license.ui;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.pmw.tinylog.Logger;

import t3.common.license.LicenseManager2;
import t3.dataman.wizard.WizardFlow;
import app.utils.AppSupport;
import app.utils.Edition;
import app.utils.connman.ConnectionLoader;
import app.utils.connman.ConnectionManager;
import t3.utils.connman.storage.ConnectionStore;
import t3.utils.settings.AppSettings;
import t3.utils.settings.ViewMode;

/**
 * Runs the first-start wizard and applies the chosen import options.
 */
public class SettingsImportWizard {

    /**
     * The store is taken from the ConnectionManager singleton when the wizard is constructed.
     */
    private ConnectionStore connectionStore = ConnectionManager.getInstance().getConnectionStore();

    private LicenseManager2 licenseState = new LicenseManager2();
    /**
     * The import state is computed once per wizard, so its flags describe the disk as it was at
     * construction.
     */
    private ImportState importState = new ImportState(licenseState);

    public boolean open() {
        // The model starts with the highest legacy edition already selected, or none if no legacy
        // edition exists.
        ImportSettingsModel model = new ImportSettingsModel(importState);
        // initialize wizard flow control
        WizardFlow state = new WizardFlow(
                "Studio 3T: Let's get started!",
                importState,
                ImportStep.START,
                model);
        if (state.getFinalState() != ImportStep.FINISH) {
            // Cancelling removes only settings created during this start; settings that already
            // existed are kept.
            discardNewSettings();
            return false;
        }
        applyImport((ImportSettingsModel) state.getFinalModel());
        return true;
    }

    public boolean applyImport(ImportSettingsModel model) {
        // The copy runs first because it ends by reloading AppSettings from the copied files.
        // persistSettings then writes the accepted version on top of that copy.
        copyLegacyIfSelected(model);
        persistSettings();
        // Connections are imported after settings are saved, and the import is guarded by the
        // connections-imported flag in those settings.
        importConnectionsIfNeeded();
        applyProfile(model.profile);
        return true;
    }

    private void copyLegacyIfSelected(ImportSettingsModel model) {
        // A null edition means the user chose not to import, so nothing is copied.
        if (model.selectedEdition == null) {
            return;
        }
        copyLegacySettings(model.selectedEdition);
    }

    private void persistSettings() {
        AppSettings.getInstance().setVersionAccepted(AppSupport.loadBuildInfo().getVersion());
        AppSettings.getInstance().save();
    }

    /**
     * Copies the settings directory of the given legacy edition into the current one.
     *
     * @param edition
     */
    private void copyLegacySettings(Edition edition) {
        // Existing settings are never overwritten by a legacy copy, even when an edition was
        // chosen.
        if (importState.hasExistingSettings) {
            return;
        }
        Path appDir = AppSupport.getAppDirectory();
        Path sourceDir = AppSupport.getLegacyAppDirectory(edition);
        if (appDir == null) {
            Logger.error("Can't copy legacy properties because new path is null");
            return;
        }
        if (sourceDir == null) {
            Logger.error("Can't copy legacy properties because path doesn't exist for "
                    + edition.toString());
            return;
        }
        // Any Throwable from the copy is logged and swallowed, so a failed copy does not stop the
        // remaining import steps.
        try {
              FileUtils.copyDirectory(sourceDir.toFile(), appDir.toFile());
        } catch (Throwable e) {
            Logger.error(e, "Couldn't copy over legacy settings");
            return;
        } finally {
            // The reload runs on success and on failure alike, including after the return in the
            // catch block.
            AppSettings.reload();
        }
    }

    private void discardNewSettings() {
        Path appDir = AppSupport.getAppDirectory();
        // The directory is deleted only when the settings were new; for example, a user with
        // earlier settings who cancels keeps the directory.
        if (!AppSettings.getInstance().isNew()) {
            return;
        }
        if (appDir == null) {
            return;
        }
        // only settings created during this start are removed
        FileUtils.deleteQuietly(appDir.toFile());
    }

    private void applyProfile(ViewMode profile) {
        if (profile == null) {
            return;
        }
        AppSettings.getInstance().setViewMode(profile);
        AppSettings.getInstance().save();
    }

    private void importConnectionsIfNeeded() {

        // A previous import blocks any further import, even if the stored connections were later
        // removed.
        if (AppSettings.getInstance().isConnectionsImported()) {
            // connections were already imported once
            return;
        }
        // An existing connection list is left alone and the flag is not set, so a later start
        // checks again.
        if (!connectionStore.readConnections().isEmpty()) {
            // there are already connections stored
            return;
        }

        // All loaded connections are added to the store inside a single modifyConnections call.
        connectionStore.modifyConnections((java.util.function.Consumer<java.util.Map>) connectionMap -> {
            ConnectionLoader.loadConnections().forEach(c -> {
                // For example, a connection named "Local" becomes "Local - imported on " followed
                // by the current date in the default locale format. Entries are keyed by id, so a
                // repeated id overwrites the earlier entry.
                c.setName((MessageFormat.format("{0} - imported on {1,date}", c.getName(), new Date())));
                connectionMap.put(c.getId(), c);
            });
        });
        // The flag is set and saved only after the connections have been written.
        AppSettings.getInstance().setConnectionsImported(true);
        AppSettings.getInstance().save();

    }

}
