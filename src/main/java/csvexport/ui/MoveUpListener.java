/*
 * Handles a click on the up-arrow button by passing the chosen list's selection to the page, which
 * moves each selected field one place up.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter {
    final FieldSelectionPage page;

    MoveUpListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        page.moveFieldUp(page.selectedViewer.getSelection());
    }
}
