/*
 * Menu action that asks for one collection name and applies it to every selected import unit, then
 * refreshes the table.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.NameValidator;
import t3.utils.docexport.ImportUnit;

class SetTargetCollectionListener extends SelectionAdapter {
    final UnitsMenuListener menuListener;

    SetTargetCollectionListener(UnitsMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // The validator returns null to accept the text, or the joined messages; JFace InputDialog
        // shows that message and disables OK while it is non-null.
        InputDialog targetCollectionDialog = new InputDialog(menuListener.importPanel.getShell(),
                                            "Target Collection",
                                                "Target Collection:",
                                            null,
                n -> {
                        var errors = NameValidator.validateCollectionName(n);
                        return errors.isEmpty() ? null : String.join("\n", errors);
                });
        // Cancel leaves every unit unchanged.
        if (targetCollectionDialog.open() == Window.OK) {
            // The selection is read when OK is pressed, so every unit selected at that point gets
            // the same name.
            for (ImportUnit selectedUnit : (List<ImportUnit>) menuListener.importPanel.migrationPage.selectedUnits()) {
                selectedUnit.setTargetCollection(targetCollectionDialog.getValue());
            }
            // Only the table is refreshed; the page title is left as it was.
            menuListener.importPanel.migrationPage.unitViewer.refresh();
        }
    }
}
