package t3.dataman.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;

/**
 * Switches the close link's foreground between two greens on hover, lighter while the pointer is
 * over it.
 */
class HoverColorListener implements MouseTrackListener {
    final SplashDialog content;
    final NavigationBar panel;

    HoverColorListener(final NavigationBar panel, final SplashDialog content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
        // A new Color is created on every enter and exit event.
        panel.closeLink.setForeground(new Color(panel.getDisplay(), 130, 185, 27));
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        panel.closeLink.setForeground(new Color(panel.getDisplay(), 107, 158, 5));
    }

    @Override
    public void mouseHover(final MouseEvent e) {
    }
}
