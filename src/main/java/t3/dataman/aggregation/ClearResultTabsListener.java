package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu entry for clearing result tabs; it calls the owner's closeResultTabs.
 */
class ClearResultTabsListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    ClearResultTabsListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        parent.owner.closeResultTabs();
    }
}
