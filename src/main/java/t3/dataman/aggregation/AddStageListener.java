/*
 * Appends a new stage at the end of the pipeline and selects its tab in the stages folder, using
 * the index that appendStage returns.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddStageListener extends SelectionAdapter {
    final StageContextMenuListener parent;

    AddStageListener(
        StageContextMenuListener parent
    ) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        int stage = parent.owner.appendStage();
        parent.owner.stagesFolder.setSelection(stage);
    }
}
