/*
 * Hides a popup shell when it loses focus and disposes it 100 ms later through the parent's
 * display timer; PopupUtils attaches it only when the caller asks to close on focus loss.
 */
package t3.utils.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Shell;

final class ShellHideFocusAdapter extends FocusAdapter {
    final Shell popupShell;
    final Shell parentShell;

    ShellHideFocusAdapter(Shell popupShell, Shell parentShell) {
        this.popupShell = popupShell;
        this.parentShell = parentShell;
    }

    @Override
    public void focusLost(FocusEvent e) {
        popupShell.setVisible(false);
        parentShell.getDisplay().timerExec(100, popupShell::dispose);
    }
}
