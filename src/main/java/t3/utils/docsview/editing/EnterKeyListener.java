/*
 * Listens for Enter together with the platform's primary modifier in a multiline editor dialog,
 * and confirms the dialog through its okPressed. Enter pressed without the modifier is not handled
 * here.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final MultilineEditorDialog dialog;

    EnterKeyListener(MultilineEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Both the main Return key and the keypad Enter count, but only with MOD1 held; for
        // example, Ctrl+Enter on Windows.
        if ((e.keyCode == '\r' || e.keyCode == SWT.KEYPAD_CR) && (e.stateMask & SWT.MOD1) > 0) {
            dialog.okPressed();
        }
    }
}
