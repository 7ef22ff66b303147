/*
 * Handles a click on the down-arrow button by passing the chosen list's selection to the page,
 * which moves each selected field one place down.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener extends SelectionAdapter {
    final FieldSelectionPage page;

    MoveDownListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        page.moveFieldDown(page.selectedViewer.getSelection());
    }
}
