/*
 * Mouse handler that calls the dialog's okPressed on a double click anywhere in the control it is
 * attached to.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseOkListener extends MouseAdapter {

    final FieldChooserDialog dialog;

    MouseOkListener(FieldChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        dialog.okPressed();
    }
    
    
}
