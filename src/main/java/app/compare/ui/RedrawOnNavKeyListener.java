/*
 * Repaints the controller's connector canvas after the up or down arrow key, so connector lines
 * are worked out again from current row positions. Other keys are ignored.
 */
package app.compare.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RedrawOnNavKeyListener extends KeyAdapter {
    RedrawOnNavKeyListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ARROW_UP) {
            controller.connectorCanvas.redraw();
        } else if (e.keyCode == SWT.ARROW_DOWN) {
            controller.connectorCanvas.redraw();
        }
    }

    final CompareAndSyncTab controller;
}
