/*
 * Marks the stages tab as the view's active tab whenever the widget it listens to reports a
 * selection.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class StagesSelectionListener extends SelectionAdapter {
        final AggregationComposite view;

        StagesSelectionListener(AggregationComposite view) {
            this.view = view;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            view.activeTab = TabKind.STAGES;
        }
    }
