/*
 * Forwards a selection event to the view's editObjectId method and keeps no state besides the
 * DocumentsViewBase given to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FollowReferenceListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    FollowReferenceListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Follows the reference of the selected node.
        panel.editObjectId();
    }
}
