/*
 * Last file step of a SQL export. It lets the user pick a target file or the clipboard, proposes a
 * file name built from the single selected database and collection, and records the target on the
 * wizard when the user proceeds. On the way forward it also enables or disables and shows or hides
 * the non-BSON options on the wizard's options page, based on the export format.
 */
package app.utils.export;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.wizard.PathChooserPane;
import t3.utils.gui.wizard.PathValidator;
import t3.utils.ui.LayoutBuilder;

/**
 * Select target SQL file page
 */
class SqlTargetFilePage extends PathChooserPane {
    /**
     * Holds "db.coll" when exactly one pair is selected and is empty otherwise; empty turns off
     * both the name proposal and the named label.
     */
    private final String targetName;
    final ExportWizard wizard;

    protected SqlTargetFilePage(ExportWizard wizard) {
        super("Export Target SQL File", wizard.getPropertyStore());
        this.wizard = wizard;
        if (wizard.selectedCollectionPairs.size() == 1) {
            targetName = wizard.selectedCollectionPairs.get(0).getFirst() + "." + wizard.selectedCollectionPairs.get(0).getSecond();
        } else {
            targetName = "";
        }
    }

    /**
     * Proposes "<db.coll>.sql" in the folder of the last path.
     */
    @Override
    protected void buildContent(Composite parent, LayoutBuilder layoutBuilder) {
        super.buildContent(parent, layoutBuilder);
        if (!targetName.isEmpty()) {
            Path last = resolvePath();
            // If the last path is a file, its folder is used: with a last path of out/old.sql and
            // target db.coll, the proposal is out/db.coll.sql.
            Path folder = Files.isDirectory(last) ? last : last.getParent();
            setPath(folder.resolve(targetName + ".sql").toString());
        }
    }

    @Override
    protected String getFileLabel() {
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
    protected String validatePath(String path) {
        return PathValidator.checkPath(path, true, false);
    }

    @Override
    protected String getDialogFilter() {
        return "*.sql";
    }

    @Override
    public IWizardPage getNextPage() {
        // Both the enabled and the visible state are set to the opposite of isBson for the
        // wizard's current format.
        wizard.optionsPage.setNonBsonOptionsEnabled(!wizard.getExportFormat().isBson);
        wizard.optionsPage.setNonBsonOptionsVisible(!wizard.getExportFormat().isBson);
        return wizard.optionsPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return wizard.sqlExtraPage;
    }

    @Override
    public boolean canProceed() {
        boolean performed = super.canProceed();
        if (performed) {
            // The target is recorded on the wizard only after the base check succeeds.
            wizard.exportDestination = getSelectedDestination();
            // Clipboard and file targets are mutually exclusive; the path is resolved only for a
            // file target.
            if (isClipboardSelected()) {
                wizard.setClipboardTarget();
            }  else {
                wizard.setFileTarget(resolvePath());
            }
        }
        return performed;
    }

}
