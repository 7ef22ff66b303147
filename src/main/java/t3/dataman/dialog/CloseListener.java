package t3.dataman.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Mouse-down handler that closes the shell hosting the navigation panel.
 */
class CloseListener extends MouseAdapter {
    final SplashContent content;
    final NavigationBar panel;

    CloseListener(final NavigationBar panel, final SplashContent content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // Closing goes through the shell, so any SWT.Close listener on it runs first; a splash
        // shown at launch then starts the main window's start work.
        content.close();
    }
}
