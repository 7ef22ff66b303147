/*
 * Context menu action that pastes an aggregation script through the owning composite's
 * pasteScript; the menu's stage is not used.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteQueryListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    PasteQueryListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {

        parent.owner.pasteScript();
    }
}
