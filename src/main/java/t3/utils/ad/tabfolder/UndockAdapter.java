/*
 * Context-menu action that detaches the clicked tab from its folder through the owner's registry.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UndockAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    UndockAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A null point is passed here, whereas a drag that ends outside every folder passes the
        // display drop location.
        owner.group.detachItem(tab, null);
    }
}
