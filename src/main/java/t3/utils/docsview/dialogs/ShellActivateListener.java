/*
 * Each time the dialog shell is activated, keyboard focus goes to the value editor when one
 * exists.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellActivateListener extends ShellAdapter {

    final FieldValueDialog dialog;

    ShellActivateListener(FieldValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void shellActivated(ShellEvent shellevent) {
        super.shellActivated(shellevent);
        if (dialog.valueEditor != null) {
            dialog.valueEditor.setFocus();
        }
    }
};
