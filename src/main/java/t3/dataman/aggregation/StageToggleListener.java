/*
 * Listener for a stage's enable check button. On each click it marks the stages tab active before
 * applying the button's state.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.gui.TabKind;

/**
 * Applies the button's current checked state to its stage through setStageEnabled.
 */
class StageToggleListener extends SelectionAdapter {
    final StageEntry stage;

    final Button toggleButton;

    final AggregationComposite owner;

    StageToggleListener(
        AggregationComposite owner,
        StageEntry stage,
        Button stageEnabledToggle
    ) {
        this.owner = owner;
        this.stage = stage;
        toggleButton = stageEnabledToggle;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.activeTab = TabKind.STAGES;
        // getSelection is read when the event arrives, after SWT has already changed the check
        // state, so a click that checks the button enables the stage.
        owner.setStageEnabled(stage, toggleButton.getSelection());
    }
}
