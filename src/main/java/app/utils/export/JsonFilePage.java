package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;

import t3.utils.gui.wizard.PathChooserPane;
import t3.utils.gui.wizard.PathValidator;

/**
 * Target of a JSON export of one collection: a file or the clipboard.
 */
class JsonFilePage extends PathChooserPane {

    final ExportWizard wizard;

    JsonFilePage(ExportWizard wizard) {
        super("Export Target JSON File", wizard.getPropertyStore());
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
        return "*.json";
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
            wizard.exportFilter = getSelectedSource();
            if (isClipboardSelected()) {
                wizard.setClipboardTarget();
            } else {
                wizard.setFileTarget(resolvePath());
            }
        }
        return result;
    }
}
