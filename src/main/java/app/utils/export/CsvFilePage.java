package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.gui.wizard.PathChooserPane;
import t3.utils.gui.wizard.PathValidator;

/**
 * Target of a CSV export: a file or the clipboard.
 */
class CsvFilePage extends PathChooserPane {

    final ExportWizard wizard;

    CsvFilePage(ExportWizard wizard) {
        this(wizard, "Export Target CSV File");
    }

    CsvFilePage(ExportWizard wizard, String title) {
        super(title, wizard.getPropertyStore());
        this.wizard = wizard;
    }

    @Override
    protected String getClipboardLabel() {
        return "To Clipboard";
    }

    @Override
    protected String getFileLabel() {
        return "To File";
    }

    @Override
    protected String validatePath(String pathText) {
        return PathValidator.checkPath(pathText, true, false);
    }

    @Override
    protected String getDialogFilter() {
        return "*.csv";
    }

    @Override
    public IWizardPage getNextPage() {
        // Every move forward shows and enables the non-BSON options on the shared options page.
        wizard.optionsPage.setNonBsonOptionsVisible(true);
        wizard.optionsPage.setNonBsonOptionsEnabled(true);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.filterPage;
    }

    @Override
    public boolean canProceed() {
        boolean result = super.canProceed();
        // The destination and target go to the wizard only when the base check passes; a failed
        // check leaves the earlier values in place.
        if (result) {
            wizard.exportDestination = getSelectedDestination();
            if (isClipboardSelected()) {
                wizard.setClipboardTarget();
            } else {
                wizard.setFileTarget(resolvePath());
            }
        }
        return result;
    }
}
