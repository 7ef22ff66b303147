package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected array element.
 */
class RemoveElementListener extends SelectionAdapter {
    final DocumentsViewBase view;

    RemoveElementListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Same removeNode call as RemoveFieldListener; elements and fields share one removal path.
        view.removeNode();
    }
}
