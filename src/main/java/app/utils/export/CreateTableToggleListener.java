/*
 * Selection listener for the create-table checkbox: the drop-table and auto-primary-key checkboxes
 * are enabled only while create-table is checked, and the create-table flag in the owner's SQL
 * options is set to match.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateTableToggleListener extends SelectionAdapter {
    final JsonOptionsBase owner;

    CreateTableToggleListener(JsonOptionsBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Disabling the dependent buttons leaves their own flags in sqlOptions untouched.
        owner.dropTableButton.setEnabled(owner.createTableButton.getSelection());
        owner.autoPrimaryKeyButton.setEnabled(owner.createTableButton.getSelection());
        owner.sqlOptions.useCreateTableStmt = owner.createTableButton.getSelection();
    }
}
