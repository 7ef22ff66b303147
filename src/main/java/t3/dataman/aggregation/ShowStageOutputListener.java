/*
 * Context menu action that shows the output from the menu's own stage, through showStageOutput on
 * the owning composite.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowStageOutputListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    ShowStageOutputListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        parent.owner.showStageOutput(parent.stage);
    }

}
