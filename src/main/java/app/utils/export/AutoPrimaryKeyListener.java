/*
 * Selection listener that copies the state of the auto-primary-key checkbox into the owner's SQL
 * options, so the flag matches the button after each click.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoPrimaryKeyListener extends SelectionAdapter {
    final JsonOptionsBase owner;

    AutoPrimaryKeyListener(JsonOptionsBase owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.sqlOptions.useAutoPrimaryKey = owner.autoPrimaryKeyButton.getSelection();
    }
}
