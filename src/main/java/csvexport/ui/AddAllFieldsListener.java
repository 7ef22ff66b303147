/*
 * Handles a click on the ">>" button by asking the field page to replace its chosen list with
 * every available field.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddAllFieldsListener extends SelectionAdapter {
    final FieldSelectionPage page;

    AddAllFieldsListener(FieldSelectionPage page) {
        super();
        this.page = page;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        page.selectAllFields();
    }
}
