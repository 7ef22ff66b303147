package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;

import t3.utils.gui.wizard.PathPage;
import t3.utils.gui.wizard.PathValidator;

/**
 * Target folder of a mongodump export (one folder per database).
 */
class FolderPage extends PathPage {

    final ExportWizard wizard;

    FolderPage(ExportWizard wizard) {
        super("Export Target Folder (mongodump)", wizard.getPropertyStore());
        this.wizard = wizard;
    }

    @Override
    protected String getInitialPath() {
        // Opens a folder dialog; cancelling it gives null.
        DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
        dialog.setText("Select mongodump target folder");
        return dialog.open();
    }

    @Override
    protected String getHintText() {
        return "Select the folder to export the selected databases and collections to (--out)";
    }

    @Override
    protected String validatePath(String path) {
        return PathValidator.checkPath(path, true, false, true);
    }

    @Override
    public IWizardPage getNextPage() {
        // Hides and disables the cursor and progress options, which do not apply to mongodump; the
        // JSON folder page turns them back on.
        wizard.optionsPage.setNonBsonOptionsVisible(false);
        wizard.optionsPage.setNonBsonOptionsEnabled(false);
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
            // The destination and file target are set only after the path passes validation.
            wizard.exportDestination = getExportDestination();
            wizard.setFileTarget(resolvePath());
        }
        return result;
    }
}
