/*
 * Sets the view's active tab to the stages tab each time the watched control gains keyboard focus.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class StagesFocusCheckListener extends FocusAdapter {
        final AggregationComposite view;

        StagesFocusCheckListener(AggregationComposite view) {
            this.view = view;
        }

        @Override
        public void focusGained(FocusEvent event) {
            view.activeTab = TabKind.STAGES;
        }
    }
