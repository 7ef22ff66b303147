package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;

import t3.utils.gui.wizard.PathPage;
import t3.utils.gui.wizard.PathValidator;

/**
 * Target folder of a JSON export of several collections: one file per collection, named after
 * the wizard's file name options.
 */
class JsonMultiPage extends PathPage {

    final ExportWizard wizard;

    JsonMultiPage(ExportWizard wizard) {
        super("Export Target Folder (JSON)", wizard.getPropertyStore());
        this.wizard = wizard;
    }

    /**
     * The file name options used for the files of the exported collections.
     */
    void setFilter(FileNameOptions filter) {
        wizard.sortSpec = filter;
    }

    @Override
    protected String getInitialPath() {
        DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);
        dialog.setText("Select JSON target folder");
        return dialog.open();
    }

    @Override
    protected String getHintText() {
        return "Select the folder to export the collections to, one JSON file per collection";
    }

    @Override
    protected String validatePath(String path) {
        return PathValidator.checkPath(path, true, false);
    }

    @Override
    public IWizardPage getNextPage() {
        wizard.optionsPage.setNonBsonOptionsVisible(true);
        wizard.optionsPage.setNonBsonOptionsEnabled(true);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.jsonPage;
    }

    @Override
    public boolean canProceed() {
        boolean result = super.canProceed();
        if (result) {
            wizard.exportFilter = getExportSource();
            wizard.setFileTarget(resolvePath());
        }
        return result;
    }
}
