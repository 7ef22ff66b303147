/*
 * Context-menu action that moves the clicked tab to the first position of its own folder.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveToFrontAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    MoveToFrontAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // moveToIndex builds a replacement tab at index 0, carries over hooks and callbacks, and
        // disposes this one.
        tab.moveToIndex(0);
    }
}
