/*
 * Context-menu action that disposes the clicked tab, and does nothing while SwtUtils reports it
 * not loaded.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.SwtUtils;

class CloseTabAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    CloseTabAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (SwtUtils.isTabLoaded(tab)) {
            // This goes through ClosableTab.dispose, which also notifies the registry;
            // confirmClose is not asked.
            tab.dispose();
        }
    }
}
