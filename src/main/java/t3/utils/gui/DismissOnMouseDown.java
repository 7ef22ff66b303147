/*
 * On any mouse press, hides the target shell at once and then disposes it through a timer on the
 * parent shell's display.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

final class DismissOnMouseDown extends MouseAdapter {
    final Shell targetShell;
    final Shell parentShell;

    DismissOnMouseDown(Shell targetShell, Shell parentShell) {
        this.targetShell = targetShell;
        this.parentShell = parentShell;
    }
    @Override
    public void mouseDown(MouseEvent e) {
        targetShell.setVisible(false);
        Display display = parentShell.getDisplay();
        // Disposal waits 100 ms, so the shell disappears immediately while its disposal runs in a
        // later pass of the event loop.
        display.timerExec(100, () -> targetShell.dispose());
    }
}
