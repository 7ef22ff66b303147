/*
 * Deletes the currently selected stage through confirmDeleteStage, the same call the context
 * menu's delete item uses.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class DeleteSelectedStageListener extends SelectionAdapter {
    final AggregationComposite owner;

    DeleteSelectedStageListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        StageEntry selectedStage = owner.getSelectedStage();
        // With no selected stage there is nothing to delete, so the action ends quietly.
        if (selectedStage == null) {
            return;
        }
        owner.confirmDeleteStage(selectedStage);
    }
}
