/*
 * Redraws the controller's connector canvas when the pressed key matches either of two raw key
 * codes; any other key is ignored.
 */
package app.compare.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RedrawOnArrowKeyListener extends KeyAdapter {
    RedrawOnArrowKeyListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    public void keyPressed(KeyEvent e) {
        if (e.keyCode == 16777217) {
            controller.connectorCanvas.redraw();
        } else if (e.keyCode == 16777218) {
            controller.connectorCanvas.redraw();
        }
    }

    final CompareAndSyncTab controller;
}
