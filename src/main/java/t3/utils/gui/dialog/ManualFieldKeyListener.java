/*
 * Key handler for the manual-field text box: Return or keypad Enter adds the typed text as a
 * chosen field, then empties the box even when blank text added nothing.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ManualFieldKeyListener extends KeyAdapter {

    final OrderedFieldChooserDialog dialog;

    ManualFieldKeyListener(OrderedFieldChooserDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)  {
            dialog.addManualField();
            dialog.manualFieldText.setText("");
        }
    }
}
