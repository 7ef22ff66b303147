package app.utils.export;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialogs.ErrorDialogs;
import t3.utils.gui.wizard.FileTargetPage;
import t3.utils.gui.wizard.WizardUtils;
import t3.utils.ui.LayoutBuilder;

/**
 * Select target SQL file page
 */
class SqlTargetFilePage extends FileTargetPage {
    private final String targetName;
    final ExportWizard wizard;

    protected SqlTargetFilePage(ExportWizard wizard) {
        super("Export Target SQL File", wizard.getPropertyStore());
        this.wizard = wizard;
        // With exactly one collection the name is "first.second", e.g. "db1.users"; otherwise it
        // stays empty and the hints use generic text.
        if (wizard.selectedCollectionPairs.size() == 1) {
            targetName = wizard.selectedCollectionPairs.get(0).getFirst() + "." + wizard.selectedCollectionPairs.get(0).getSecond();
        } else {
            targetName = "";
        }
    }

    @Override
    protected void createControls(Composite parent, LayoutBuilder builder) {
        super.createControls(parent, builder);
        new SqlFileOptionsPanel(parent);
    }

    @Override
    protected String chooseFile() {
        try {
            FileDialog dialog = new FileDialog(this.getShell(), SWT.SAVE);
            dialog.setText("Select SQL target file");
            dialog.setOverwrite(true);
            dialog.setFilterExtensions(new String[]{ "*.sql", "*" });
            dialog.setFilterNames(new String[]{ "SQL File (*.sql)", "All Files (*.*)" });
            // With no single collection this proposes just ".sql".
            dialog.setFileName(targetName + ".sql");
            String value = dialog.open();
            return value;
        } catch (Throwable e) {
            ErrorDialogs.showErrorWithException(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", e);
            Logger.error(e, "Could not execute the operation. Please try again.");
        }
        return null;
    }

    @Override
    protected String getHint() {
        if (targetName.isEmpty()) {
            return "Select the export target file";
        }
        return "Select the target file for exporting '" + targetName + "'";

    }

    @Override
    protected String getClipboardLabel() {
        return "To Clipboard";
    }

    @Override
    protected String formatValue(String path) {
        return WizardUtils.formatPath(path, true, false);
    }

    @Override
    public IWizardPage getNextPage() {
        // Text options are hidden and disabled for BSON formats.
        wizard.optionsPage.setTextOptionsEnabled(!wizard.getExportFormat().isBson);
        wizard.optionsPage.setTextOptionsVisible(!wizard.getExportFormat().isBson);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.sqlExtraPage;
    }

    @Override
    public boolean performFinish() {
        boolean performed = super.performFinish();
        if (performed) {
            // The target is recorded on the wizard only after the base finish succeeds.
            wizard.targetOptions = getTargetOptions();
            if (isToClipboard()) {
                wizard.setClipboardTarget();
            }  else {
                wizard.setTargetFile(getTargetFile());
            }
        }
        return performed;
    }

}
