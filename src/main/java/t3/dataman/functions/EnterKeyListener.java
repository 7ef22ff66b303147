package t3.dataman.functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Handles an ENTER key press as equivalent to hitting the save button.
 */
/*package*/class EnterKeyListener extends KeyAdapter {

    final FunctionEditor tab;

    EnterKeyListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // Enter saves whenever it is released in the name field, even with no modifier and no
        // change.
        boolean selected = e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR;

        if (selected) {
            tab.save();
        }
    }

}
