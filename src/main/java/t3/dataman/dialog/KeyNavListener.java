package t3.dataman.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keyboard navigation for the splash slides: left and right step through slides, Esc closes the
 * dialog.
 */
class KeyNavListener extends KeyAdapter {
    final SplashContent content;
    final NavigationBar panel;

    KeyNavListener(final NavigationBar panel, final SplashContent content) {
        this.panel = panel;
        this.content = content;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        //Left arrow key shows the previous slide.
        if (e.keyCode == SWT.ARROW_LEFT) {
            panel.selectPrevious();
        } else if (e.keyCode == SWT.ARROW_RIGHT) {
            //Right arrow key shows the next slide.
            panel.selectNext();
        } else if (e.keyCode == SWT.ESC) {
            //If esc is pressed, close the splash screen.
            panel.owner.close();
        }
    }
}
