/*
 * Context-menu action that asks for one database name and writes it into every selected row. The
 * input dialog checks the name as the user types, and only an OK result changes anything.
 */
package t3.utils.export.bsonimport;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import app.utils.NameValidator;

class SetTargetDatabaseListener extends SelectionAdapter {

    final ImportDialog table;

    SetTargetDatabaseListener(ImportDialog table) {
        this.table = table;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {

        // The validator returns null for a valid name and the joined messages otherwise; a JFace
        // InputDialog shows that message and disables OK while it is non-null. The null initial
        // value starts the field empty.
        InputDialog dialog = new InputDialog(table.getShell(), "Target Database", "Target Database:", null, value -> {
            List<String> validationErrors = NameValidator.validateDatabaseName(value);
            if (validationErrors.isEmpty()) {
                return null;
            } else {
                String errors = String.join("\n", validationErrors);
                return errors;
            }
        });
        if (dialog.open() == Window.OK) {
            TableItem[] selectedItems = table.table.getSelection();
            for (TableItem ti : selectedItems) {
                Object element = ti.getData();
                if (element instanceof DatabaseEntry) {
                    // set db
                    DatabaseEntry entry = (DatabaseEntry) element;
                    entry.setDatabase(dialog.getValue());

                } else {
                    Logger.warn("data of selected TableItem is not an instance of JSONImportTableEntry\ndata: %s\tdata class: %s",
                            element, element.getClass());
                }
            }

            // Refreshes the whole viewer rather than single rows, since several entries may have
            // changed.
            table.viewer.refresh();
        }


    }
}
