/*
 * Context-menu action that closes every tab with a close button in the owner's registry, across
 * all its folders, except the clicked tab, provided all of them are loaded.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.SwtUtils;

class CloseOtherTabsAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    CloseOtherTabsAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        for (ClosableTab t : owner.group.getAllItems()) {
            if (t != tab && t.getShowClose()) {
                if (!SwtUtils.isTabLoaded(t)) {
                    return;
                }
            }
        }
        // The second pass runs only after the first found no unloaded tab, so either all
        // qualifying tabs close or none do.
        for (ClosableTab t : owner.group.getAllItems()) {
            if (t != tab && t.getShowClose()) {
                t.dispose();
            }
        }
    }
}
