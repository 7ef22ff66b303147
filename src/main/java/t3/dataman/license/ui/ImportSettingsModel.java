/*
 * Holds the import wizard's collected answers: the agreement flag, the legacy edition to import
 * from, and an optional view mode. SettingsImportWizard.applyImport reads these at the end.
 */
package t3.dataman.license.ui;

import java.io.Serializable;

import app.utils.EditionUtils;
import app.utils.Edition;
import t3.utils.settings.ViewMode;

class ImportSettingsModel implements Serializable {

    public boolean eulaAccepted = false;
    public Edition selectedEdition;
    public ViewMode profile = null;

    public ImportSettingsModel(ImportState importState) {
        // The default choice is the highest legacy edition found on disk, or null when none
        // exists; null means no settings are imported.
        this.selectedEdition = EditionUtils.highestEdition(importState.legacyEditions).orElse(null);
    }

}
