/*
 * Selection handler that forwards each selection event to the view's runOpenAction.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenListener extends SelectionAdapter {
    final GridFsView view;

    OpenListener(final GridFsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        view.runOpenAction();
    }
}
