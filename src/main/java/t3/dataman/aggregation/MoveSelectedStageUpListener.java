package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Moves up the selected stage and restores its tab if the stage had focus.
 */
class MoveSelectedStageUpListener extends SelectionAdapter {
    final AggregationComposite owner;

    MoveSelectedStageUpListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        StageEntry stage = owner.getSelectedStage();
        if (stage == null) {
            return;
        }
        // Captured before the move, which may change what is selected.
        boolean focus = owner.isStageSelected();
        owner.moveStageUp(stage);
        if (focus) {
            // stageNumber is read after moveStageUp, so any renumbering by the move shows in the
            // tab chosen.
            owner.stagesFolder.setSelection(stage.stageNumber);
        }
    }
}
