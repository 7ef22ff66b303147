/*
 * Menu action for a stage: refreshes that stage through its owner, then selects the stage's tab,
 * using the stage number as the tab index.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
        final StageContextMenuListener context;

        RefreshSelectionListener(StageContextMenuListener context) {
            this.context = context;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            context.owner.refreshStage(context.stage);
            context.owner.stagesFolder.setSelection(context.stage.stageNumber);
        }
    }
