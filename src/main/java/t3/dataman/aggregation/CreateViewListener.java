/*
 * Context menu action, added only in view mode, that calls createOrUpdateView on the owning
 * composite with true as its argument.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateViewListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    CreateViewListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        parent.owner.createOrUpdateView(true);
    }

}
