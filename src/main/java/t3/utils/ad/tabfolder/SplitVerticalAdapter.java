/*
 * Context-menu action for "Split Vertically" that asks the owner's registry to split the clicked
 * tab out with SWT.HORIZONTAL.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SplitVerticalAdapter extends SelectionAdapter {

    final ClosableTab tab;

    final TabContextMenuListener owner;

    SplitVerticalAdapter(TabContextMenuListener owner, ClosableTab tab) {
        this.owner = owner;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Label and constant are crossed, matching NumberedSash, which names a non-VERTICAL sash
        // "Vertical".
        owner.group.splitItem(tab, SWT.HORIZONTAL);
    }
}
