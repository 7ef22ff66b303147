/*
 * Inserts a new stage right after the context's stage, at its number plus one, and selects that
 * tab; for example, stage 2 inserts and selects index 3.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddStageAfterListener extends SelectionAdapter {
        final StageContextMenuListener context;
        AddStageAfterListener(StageContextMenuListener context) {
            this.context = context;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            context.owner.insertStage(context.stage.stageNumber + 1);
            context.owner.stagesFolder.setSelection(context.stage.stageNumber + 1);
        }
    }
