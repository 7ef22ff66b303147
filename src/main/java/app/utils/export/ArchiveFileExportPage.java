/*
 * Wizard page that picks the target file for an archive export (mongodump --archive) and writes
 * the choice back into the shared ExportWizard. A save dialog proposes a name built from the
 * source connection description, with an .agz or .archive extension depending on whether the
 * --gzip option is currently selected. When the page may proceed, it stores the destination and
 * resolved path on the wizard and re-syncs the --gzip option from the chosen file name. Back
 * always leads to the BSON page and forward to the options page.
 */
package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.wizard.PathPage;
import t3.utils.gui.wizard.PathValidator;
import t3.utils.ui.LayoutBuilder;

public class ArchiveFileExportPage extends PathPage {

    /**
     * Shared wizard state: the page reads options and the source connection from it and writes the
     * export target into it.
     */
    final ExportWizard wizard;

    protected ArchiveFileExportPage(ExportWizard wizard) {
        super("Export Target Archive File (mongodump --archive)", wizard.getPropertyStore());
        this.wizard = wizard;
    }

    @Override
    protected void buildPathContent(Composite container, LayoutBuilder lb) {
        super.buildPathContent(container, lb);
        new ReservedCharactersNote(container);

    }

    @Override
    protected String getInitialPath() {
        try {
            FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
            dlg.setText("Select archive target file");
            dlg.setOverwrite(true);

            // The proposed extension follows the current --gzip selection; a missing --gzip entry
            // counts as not selected.
            if (wizard.optionsByKey.containsKey("--gzip") && wizard.optionsByKey.get("--gzip").getSelected()) {
                dlg.setFilterExtensions(new String[] { "*.agz", "*" });
                dlg.setFilterNames(new String[] { "GZipped Archive File (*.agz)", "All Files (*.*)" });
                dlg.setFileName(wizard.sourceConnection.describe() + ".agz");
            } else {
                dlg.setFilterExtensions(new String[] { "*.archive", "*" });
                dlg.setFilterNames(new String[] { "Archive File (*.archive)", "All Files (*.*)" });
                dlg.setFileName(wizard.sourceConnection.describe() + ".archive");
            }
            // Returns the chosen path, or null when the user cancels the dialog.
            return dlg.open();
        } catch (Throwable t) {
            Dialogs.showErrorWithException(getShell(),
                    "Execution Error",
                    "Could not execute the operation. Please try again.",
                    t
            );
            Logger.error(t, "Could not execute the operation. Please try again.");
        }
        return null;
    }

    @Override
    protected String getHintText() {
        return "Select the file to export the selected collections (--archive)";
    }

    @Override
    protected String validatePath(String path) {
        return PathValidator.checkPath(path, true, false);
    }

    @Override
    public IWizardPage getNextPage() {
        // Non-BSON options are shown and enabled only when the export format is not BSON; both are
        // set on every forward move so the options page reflects the latest format.
        wizard.optionsPage.setNonBsonOptionsVisible(!wizard.getExportFormat().isBson);
        wizard.optionsPage.setNonBsonOptionsEnabled(!wizard.getExportFormat().isBson);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.bsonPage;
    }

    @Override
    public boolean canProceed() {
        boolean result = super.canProceed();
        if (result) {
            // Runs only after the base page accepts the path, so the wizard never receives a
            // target that failed validation.
            wizard.exportDestination = getExportDestination();
            wizard.setFileTarget(resolvePath());
            // Null unless a --gzip option exists and is supported in the current setup.
            ExportOption _gzipOption = wizard.optionsByKey.containsKey("--gzip") ?
                    wizard.optionsByKey.get("--gzip").isSupported() ? wizard.optionsByKey.get("--gzip") : null : null;
            if (_gzipOption != null) {
                // The file name overrides the earlier choice: 'db.agz' ends with 'gz' and selects
                // compression, while 'db.archive' clears it; the check ignores case.
                _gzipOption.setSelected(resolvePath().toString().toLowerCase().endsWith("gz"));
            }
        }
        return result;
    }
}
