/*
 * Context menu action that copies the whole aggregation script through the owning composite's
 * copyScript; the menu's stage plays no part.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyQueryListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    CopyQueryListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {

        parent.owner.copyScript();
    }
}
