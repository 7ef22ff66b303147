package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inserts a new stage before the menu's stage and selects the inserted stage.
 */
class AddStageBeforeListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    AddStageBeforeListener(
        StageContextMenuListener owner
    ) {
        parent = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // After inserting at stageNumber, the new stage's zero-based tab index is stageNumber - 1;
        // for stage 3 that is tab 2.
        parent.owner.insertStage(parent.stage.stageNumber);
        parent.owner.stagesFolder.setSelection(parent.stage.stageNumber - 1);
    }
}
