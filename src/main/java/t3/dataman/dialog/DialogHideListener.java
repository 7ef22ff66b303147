/*
 * Intercepts the welcome shell's close request: it clears doit to veto disposal, hides the shell
 * and then starts the main window.
 */
package t3.dataman.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DialogHideListener implements Listener {
    final WelcomeDialog dialog;

    DialogHideListener(final WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(final Event e) {
        e.doit = false;
        dialog.shell.setVisible(false);
        dialog.content.startMainWindow();
    }
}
