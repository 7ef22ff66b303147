/*
 * Button handler that removes the selected rows from the dialog's chosen fields by calling
 * removeSelectedFields.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldListener extends SelectionAdapter {

    final OrderedFieldChooserDialog dialog;

    RemoveFieldListener(OrderedFieldChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.removeSelectedFields();
    }
    
    
}
