/*
 * Button handler that adds the typed text as a manual field on the dialog, then clears the text
 * box whether or not a field was added.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddManualFieldListener extends SelectionAdapter {

    final OrderedFieldChooserDialog dialog;

    AddManualFieldListener(OrderedFieldChooserDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.addManualField();
        dialog.manualFieldText.setText("");
    }
}
