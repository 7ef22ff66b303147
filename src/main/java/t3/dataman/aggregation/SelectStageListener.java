/*
 * Brings the selected stage's tab to the front of the stages folder; with no selected stage, it
 * only marks the top-level tab active.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class SelectStageListener extends SelectionAdapter {
    final AggregationComposite owner;

    SelectStageListener(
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
        // The folder index is the stage number itself, so stage 2 selects folder item 2.
        owner.stagesFolder.setSelection(selectedStage.stageNumber);
    }

}
