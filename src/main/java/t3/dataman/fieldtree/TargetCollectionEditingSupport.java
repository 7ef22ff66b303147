/*
 * Inline text editor for a unit's target collection. A name that fails validation is rejected with
 * an error dialog, and the unit keeps its previous value.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;

import app.utils.NameValidator;
import app.utils.TextUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.docexport.ImportUnit;
import t3.utils.ui.TextEditingSupport;

class TargetCollectionEditingSupport extends TextEditingSupport {
    final SqlToMongoTab migrationPage;
    final ImportUnitsPanel importPanel;

    TargetCollectionEditingSupport(ImportUnitsPanel importPanel, TableViewer viewer, SqlToMongoTab migrationPage) {
        super(viewer);
        this.importPanel = importPanel;
        this.migrationPage = migrationPage;
    }

    @Override
    protected Object getValue(Object element) {
        ImportUnit unit = (ImportUnit) element;
        // A null collection is shown as an empty string, so the text editor never receives null.
        return TextUtils.toStringOrEmpty(unit.getTargetCollection());
    }

    @Override
    protected void setValue(Object element, Object value) {
        String outputDescription = (String) value;
        // Validation runs on the submitted text; any messages reject it before the unit is
        // touched.
        List<String> outputDescriptionValidationMessages = NameValidator.validateCollectionName(outputDescription);
        if (!outputDescriptionValidationMessages.isEmpty()) {
            Dialogs.showError(importPanel.migrationPage.getShell(),
                    "Invalid Collection Name",
                    String.join("\n", outputDescriptionValidationMessages));
            // Returning here leaves the unit and the table unchanged.
            return;
        }
        ImportUnit unit = (ImportUnit) element;
        unit.setTargetCollection(outputDescription);
        // The refresh redraws the row and refreshTitle updates the page title after the rename.
        importPanel.migrationPage.unitViewer.refresh();
        importPanel.migrationPage.refreshTitle();
    }
}
