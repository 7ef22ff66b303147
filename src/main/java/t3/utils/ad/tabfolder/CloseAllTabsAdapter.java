/*
 * Context-menu action that passes every tab of the owning listener's folder to
 * DockAreaRegistry.closeItems when the menu item is chosen.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseAllTabsAdapter extends SelectionAdapter {
    final TabContextMenuListener owner;

    CloseAllTabsAdapter(TabContextMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        DockAreaRegistry.closeItems(owner.folder.getAllTabs());
    }
}
