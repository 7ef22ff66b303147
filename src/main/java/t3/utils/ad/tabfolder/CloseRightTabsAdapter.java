/*
 * Context-menu action that closes the tabs TabUtils lists to the right of the clicked tab, all or
 * nothing: every tab with a close button must be loaded first, and only then are they disposed.
 */
package t3.utils.ad.tabfolder;

import java.util.List;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.TabUtils;
import t3.utils.ui.SwtUtils;

class CloseRightTabsAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    CloseRightTabsAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        List<CTabItem> items = TabUtils.getCloseableTabsToRight(tab);
        for (CTabItem item : items) {
            if (item.getShowClose()) {
                if (!SwtUtils.isTabLoaded(item)) {
                    // One unloaded closable tab ends the action before anything is disposed, so
                    // the row is never half closed.
                    return;
                }
            }
        }
        // Tabs without a close button are skipped in both passes and stay open.
        for (CTabItem item : items) {
            if (item.getShowClose()) {
                item.dispose();
            }
        }
    }
}
