/*
 * Hides a popup shell on any mouse press over the shell or its label, so a click closes it;
 * disposal runs later on the display of the second shell given.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

final class ShellHideMouseAdapter extends MouseAdapter {
    final Shell popupShell;
    final Shell shell;

    ShellHideMouseAdapter(Shell popupShell, Shell shell) {
        this.popupShell = popupShell;
        this.shell = shell;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        popupShell.setVisible(false);
        // dispose the hidden popup after a short delay
        shell.getDisplay().timerExec(100, popupShell::dispose);
    }
}
