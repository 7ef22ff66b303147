package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes a fixed stage without confirmation; a null stage is ignored.
 */
class DeleteStageListener extends SelectionAdapter {
    final StageEntry stage;
    
    final AggregationComposite owner;

    DeleteStageListener(
        AggregationComposite owner,
        StageEntry stage
    ) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (stage == null) {
            return;
        }
        owner.removeStage(stage);
    }
}
