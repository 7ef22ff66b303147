/*
 * Context menu action that deletes the stage the menu was built for, not the current selection,
 * through confirmDeleteStage.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteStageAction extends SelectionAdapter {
    final StageContextMenuListener parent;

    DeleteStageAction(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        parent.owner.confirmDeleteStage(parent.stage);
    }

}
