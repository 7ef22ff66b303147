/*
 * Copies the table name field into the owning page's SQL options on every edit, keeping the two in
 * step.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SqlTableNameListener implements ModifyListener {

    final JsonOptionsBase owner;

    SqlTableNameListener(final JsonOptionsBase jsonOptionsBase) {
        owner = jsonOptionsBase;
    }

    @Override
    public void modifyText(final ModifyEvent e) {
        owner.sqlOptions.tableName = owner.tableNameText.getText();
    }
}
