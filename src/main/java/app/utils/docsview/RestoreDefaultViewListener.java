package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Restores the default table view.
 */
class RestoreDefaultViewListener extends SelectionAdapter {
    final DocumentsViewBase view;

    RestoreDefaultViewListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Handler bound to one DocumentsViewBase; each selection calls restoreDefaultTableView
        // once, ignoring the event.
        view.restoreDefaultTableView();
    }
}
