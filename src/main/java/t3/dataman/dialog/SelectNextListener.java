/*
 * Mouse handler that advances the navigation bar to the next slide as soon as a button is pressed,
 * not on release.
 */
package t3.dataman.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SelectNextListener extends MouseAdapter {
    final SplashContent content;
    final NavigationBar panel;

    SelectNextListener(final NavigationBar panel, final SplashContent content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        panel.selectNext();
    }
}
