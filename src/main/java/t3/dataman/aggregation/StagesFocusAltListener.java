/*
 * Records the stages tab as the view's active tab whenever the control this listener is attached
 * to gains focus.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class StagesFocusAltListener extends FocusAdapter {
        final AggregationComposite view;

        StagesFocusAltListener(AggregationComposite view) {
            this.view = view;
        }

        @Override
        public void focusGained(FocusEvent event) {
            view.activeTab = TabKind.STAGES;
        }
    }
