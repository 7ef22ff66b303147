/*
 * Handles a click on the remove button by passing the chosen list's selection to the page, which
 * drops those fields.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldListener extends SelectionAdapter {
    final FieldSelectionPage page;

    RemoveFieldListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override public void widgetSelected(SelectionEvent e) {
        page.removeFields(page.selectedViewer.getSelection());
    }
}
