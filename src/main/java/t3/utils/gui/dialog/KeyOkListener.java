/*
 * Key handler that calls the dialog's okPressed when Return or keypad Enter is pressed; every
 * other key is ignored.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyOkListener extends KeyAdapter {

    final FieldChooserDialog dialog;

    KeyOkListener(FieldChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
            dialog.okPressed();
        }
    }
    
    
}
