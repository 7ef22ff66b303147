/*
 * Selection handler built by a ContextMenuListener; on each selection it reaches through that
 * listener's panel field and refreshes the panel.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnSelect extends SelectionAdapter {
    RefreshOnSelect(ContextMenuListener owner) {
        super();

        this.owner = owner;
    }

    final ContextMenuListener owner;

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.panel.refresh();
    }
}
