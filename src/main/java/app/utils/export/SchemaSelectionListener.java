/*
 * Selection listener for the schema checkbox: the schema text field is enabled only while the box
 * is checked, and the SQL options receive the field's text when enabled or null when disabled,
 * which clears the schema.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SchemaSelectionListener extends SelectionAdapter {
    final JsonOptionsBase owner;

    SchemaSelectionListener(JsonOptionsBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.schemaText.setEnabled(owner.schemaButton.getSelection());
        if (owner.schemaText.getEnabled()) {
            owner.sqlOptions.schemaName = owner.schemaText.getText();
        } else {
            owner.sqlOptions.schemaName = null;
        }
    }
}
