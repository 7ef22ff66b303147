/*
 * Selection listener that mirrors the drop-table checkbox into the useDropTableStmt flag of the
 * owner's SQL options each time it is clicked.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropTableToggleListener extends SelectionAdapter {
    final JsonOptionsBase owner;

    DropTableToggleListener(JsonOptionsBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.sqlOptions.useDropTableStmt = owner.dropTableButton.getSelection();
    }

}
