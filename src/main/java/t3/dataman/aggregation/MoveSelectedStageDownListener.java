package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Moves down the selected stage, restoring its tab when a stage had focus.
 */
class MoveSelectedStageDownListener extends SelectionAdapter {
    final AggregationComposite owner;

    MoveSelectedStageDownListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        StageEntry stage = owner.getSelectedStage();
        // With no selection there is nothing to move.
        if (stage == null) {
            return;
        }
        // Captured before the move so the tab can be reselected afterwards.
        boolean focus = owner.isStageSelected();
        owner.moveStageDown(stage);
        if (focus) {
            // stageNumber is read after the move, so the tab chosen follows any renumbering
            // moveStageDown makes.
            owner.stagesFolder.setSelection(stage.stageNumber);
        }
    }
}
