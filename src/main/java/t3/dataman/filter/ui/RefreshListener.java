/*
 * Refreshes the view on selection by clearing the current results and then loading them again, in
 * that order.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
    final GridFsView view;

    RefreshListener(final GridFsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        view.clearResults();
        view.loadResults();
    }
}
