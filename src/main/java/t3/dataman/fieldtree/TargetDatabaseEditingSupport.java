/*
 * Inline text editor for a unit's target database. It checks the entered name with NameValidator
 * and writes it only when there are no messages.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;

import app.utils.NameValidator;
import app.utils.TextUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.docexport.ImportUnit;
import t3.utils.ui.TextEditingSupport;

class TargetDatabaseEditingSupport extends TextEditingSupport {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    TargetDatabaseEditingSupport(ImportUnitsPanel importPanel, TableViewer viewer, SqlToMongoTab migrationPage) {
        super(viewer);
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    protected Object getValue(Object element) {
        ImportUnit unit = (ImportUnit) element;
        // A missing database name is edited as an empty string.
        return TextUtils.toStringOrEmpty(unit.getTargetDatabase());
    }

    @Override
    protected void setValue(Object element, Object value) {
        String outputTableName = (String) value;
        // Every message the validator returns is shown at once, one per line, in a single error
        // dialog.
        List<String> outputTableNameValidationMessages = NameValidator.validateDatabaseName(outputTableName);
        if (!outputTableNameValidationMessages.isEmpty()) {
            Dialogs.showError(importPanel.migrationPage.getShell(),
                    "Invalid Database Name",
                    String.join("\n", outputTableNameValidationMessages));
            // On invalid input the unit keeps its old database and no refresh happens.
            return;
        }
        ImportUnit unit = (ImportUnit) element;
        unit.setTargetDatabase(outputTableName);
        // After a valid write, the table row and the page title are both updated.
        importPanel.migrationPage.unitViewer.refresh();
        importPanel.migrationPage.refreshTitle();
    }
}
