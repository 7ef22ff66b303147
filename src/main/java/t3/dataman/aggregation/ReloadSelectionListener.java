/*
 * Menu action for a stage: tells the owner the stage changed through onStageChanged, then selects
 * the tab whose index equals the stage number.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener extends SelectionAdapter {
        final StageContextMenuListener context;

        ReloadSelectionListener(StageContextMenuListener context) {
            this.context = context;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            context.owner.onStageChanged(context.stage);
            context.owner.stagesFolder.setSelection(context.stage.stageNumber);
        }
    }
