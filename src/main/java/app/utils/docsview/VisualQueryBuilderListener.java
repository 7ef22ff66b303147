/*
 * Forwards a selection event to the view's toggleQueryBuilder; the DocumentsViewBase given to the
 * constructor is its only state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisualQueryBuilderListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    VisualQueryBuilderListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Shows or hides the visual query builder.
        panel.toggleQueryBuilder();
    }
}
