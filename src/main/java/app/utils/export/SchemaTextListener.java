/*
 * Modify listener that copies each edit of the schema text field into the schema name of the
 * owner's SQL options.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SchemaTextListener implements ModifyListener {
    final JsonOptionsBase owner;

    SchemaTextListener(JsonOptionsBase owner) {
        this.owner = owner;
    }


    @Override
    public void modifyText(ModifyEvent e) {
        owner.sqlOptions.schemaName = owner.schemaText.getText();
    }
}
