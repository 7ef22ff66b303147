/*
 * Gives the navigation bar's close link a hover effect by switching its foreground color: a
 * brighter green while the pointer is over it and a darker green once it leaves.
 */
package t3.dataman.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;

class HoverColorListener implements MouseTrackListener {
    final SplashContent content;
    final NavigationBar panel;
    private Color enterColor;
    private Color exitColor;

    HoverColorListener(final NavigationBar panel, final SplashContent content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
        // Each Color is created once and reused on later enter and exit events.
        if (enterColor == null) {
            enterColor = new Color(panel.getDisplay(), 130, 185, 27);
        }
        panel.closeLink.setForeground(enterColor);
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        // This follows the same lazy pattern as mouseEnter: the exit color is built from the bar's
        // display on the first exit.
        if (exitColor == null) {
            exitColor = new Color(panel.getDisplay(), 107, 158, 5);
        }
        panel.closeLink.setForeground(exitColor);
    }

    /**
     * Hovering does not change the color; only enter and exit do.
     */
    @Override
    public void mouseHover(final MouseEvent e) {
    }
}
