/*
 * Context menu action that shows the input to the menu's own stage, through showStageInput on the
 * owning composite.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowStageInputListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    ShowStageInputListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        parent.owner.showStageInput(parent.stage);
    }
}
