/*
 * Inserts a new stage right after the selected stage and, depending on where focus was, moves
 * selection to the inserted stage.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class AddStageAfterSelectedListener extends SelectionAdapter {
    final AggregationComposite owner;

    AddStageAfterSelectedListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        StageEntry selectedStage = owner.getSelectedStage();
        if (selectedStage == null) {
            return;
        }
        // Both focus flags are read before the insert, and focus1 holds only when the pipeline is
        // not selected but a stage is.
        boolean focus = owner.isPipelineSelected();
        boolean focus1 = !focus && owner.isStageSelected();
        // With stage 2 selected, the new stage takes number 3, and number 3 is what gets selected.
        owner.insertStage(selectedStage.stageNumber + 1);
        if (focus) {
            owner.selectStage(selectedStage.stageNumber + 1);
        } else {
            if (focus1) {
                owner.stagesFolder.setSelection(selectedStage.stageNumber + 1);
            }
        }
    }
}
