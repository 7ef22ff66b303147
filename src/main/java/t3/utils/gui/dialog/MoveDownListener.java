/*
 * Button handler that moves the dialog's selected chosen field one place down the ordered list by
 * calling moveFieldDown.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener extends SelectionAdapter {

    final OrderedFieldChooserDialog dialog;

    MoveDownListener(OrderedFieldChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.moveFieldDown();
    }
    

}
