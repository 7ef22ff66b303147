package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

import t3.utils.gui.wizard.PathPage;
import t3.utils.gui.wizard.PathValidator;
import t3.utils.ui.LayoutBuilder;

/**
 * Target folder of a JSON export of several collections: one file per collection, named after
 * the wizard's file name options.
 */
class JsonMultiPage extends PathPage {

    final ExportWizard wizard;
    private OsReservedNamesPanel namesPanel;

    JsonMultiPage(ExportWizard wizard) {
        super("Export Target Folder (JSON)", wizard.getPropertyStore());
        this.wizard = wizard;
    }

    /**
     * The file name options used for the files of the exported collections.
     */
    void setFilter(FileNameOptions filter) {
        // The options are stored even before the panel exists; buildPathContent applies them when
        // it creates the panel.
        wizard.sortSpec = filter;
        if (filter != null && namesPanel != null) {
            namesPanel.applySettings(filter);
        }
    }

    @Override
    protected void buildPathContent(Composite parent, LayoutBuilder parentLayout) {
        super.buildPathContent(parent, parentLayout);
        namesPanel = new OsReservedNamesPanel(parent);
        if (wizard.sortSpec != null) {
            namesPanel.applySettings(wizard.sortSpec);
        }
    }

    @Override
    public String validate() {
        String error = super.validate();
        // An empty error from super.validate means the path is valid; only then is the names panel
        // asked for its message.
        return error.isEmpty() && namesPanel != null ? namesPanel.getValidationStatus().getMessage() : error;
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
        return PathValidator.checkPath(path, true, false, true);
    }

    @Override
    public IWizardPage getNextPage() {
        // Turns the cursor and progress options back on, because FolderPage may have hidden and
        // disabled them.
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
            // The panel's naming settings replace any options set earlier through setFilter.
            wizard.sortSpec = namesPanel.buildSettings();
            wizard.exportDestination = getExportDestination();
            wizard.setFileTarget(resolvePath());
        }
        return result;
    }
}
