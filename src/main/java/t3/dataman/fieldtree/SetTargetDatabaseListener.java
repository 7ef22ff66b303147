/*
 * Menu action that asks for one database name, validates it as the user types, and assigns it to
 * every selected import unit.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.NameValidator;
import t3.utils.docexport.ImportUnit;

class SetTargetDatabaseListener extends SelectionAdapter {
    final UnitsMenuListener menuListener;

    SetTargetDatabaseListener(UnitsMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // With no initial value the field starts empty, and the validator runs on that text as
        // well.
        InputDialog targetDatabaseDialog = new InputDialog(menuListener.importPanel.getShell(),
                                            "Target Database",
                                                "Target Database:",
                                            null,
                n -> {
                        var errors = NameValidator.validateDatabaseName(n);
                        // Null means valid; otherwise the messages are joined one per line, and
                        // JFace keeps OK disabled while the text is invalid.
                        return errors.isEmpty() ? null : String.join("\n", errors);
                });
        // Cancelling the dialog changes nothing.
        if (targetDatabaseDialog.open() == Window.OK) {
            // The selection is fetched after the dialog closes, and every unit in it is
            // overwritten with the same value.
            for (ImportUnit selectedUnit : (List<ImportUnit>) menuListener.importPanel.migrationPage.selectedUnits()) {
                selectedUnit.setTargetDatabase(targetDatabaseDialog.getValue());
            }
            menuListener.importPanel.migrationPage.unitViewer.refresh();
        }
    }
}
