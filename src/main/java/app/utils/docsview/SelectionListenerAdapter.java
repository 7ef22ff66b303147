/*
 * Notifies the listener's selectionChanged on each widget selection event; default-selection
 * events keep SelectionAdapter's empty handler.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionListenerAdapter extends SelectionAdapter {
    final DocsTreeView view;
    final DocsViewListener listener;

    SelectionListenerAdapter(DocsTreeView view, DocsViewListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.listener.selectionChanged();
    }
}
