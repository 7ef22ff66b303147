/*
 * Listener bound to one stage that flips its enabled state through toggleStage on the owning
 * composite, leaving the direction of the flip to that method.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables or disables a fixed stage; a null stage is ignored.
 */
class StageEnabledToggleListener extends SelectionAdapter {
    final StageEntry stage;
    
    final AggregationComposite owner;

    StageEnabledToggleListener(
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
        owner.toggleStage(stage);
    }
}
