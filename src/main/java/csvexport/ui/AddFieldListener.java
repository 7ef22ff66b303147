/*
 * Handles a click on the ">" button by passing the available list's current selection to the page,
 * which appends the fields not yet chosen.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldListener extends SelectionAdapter {
    final FieldSelectionPage page;

    AddFieldListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        page.addFields(page.availableViewer.getSelection());
    }
}
