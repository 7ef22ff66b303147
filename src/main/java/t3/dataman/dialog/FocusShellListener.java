/*
 * Forces keyboard focus onto the shell that contains the navigation bar whenever the event it is
 * registered for fires.
 */
package t3.dataman.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusShellListener implements Listener {
    final SplashContent content;
    final NavigationBar panel;

    FocusShellListener(final NavigationBar panel, final SplashContent content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void handleEvent(final Event e) {
        panel.getShell().forceFocus();
    }
}
