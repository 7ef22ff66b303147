/*
 * Forwards each click on a PasswordControl's toolbar item to toggleEchoChar, which switches
 * between masked and plain text.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordToggleListener extends SelectionAdapter {

    final PasswordControl owner;

    PasswordToggleListener(PasswordControl owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.toggleEchoChar();
    }
}
