/*
 * On a selection, copies the allowDiskUse checkbox state into the view, marks the script modified
 * and refreshes the results; the field is set first so that the refresh uses the new value.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class QueryChangeListener extends SelectionAdapter {
        final AggregationComposite view;

        QueryChangeListener(AggregationComposite view) {
            this.view = view;
        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            view.allowDiskUse = view.allowDiskUseButton.getSelection();
            view.setModified(true);
            view.refreshResults();
        }
    }
