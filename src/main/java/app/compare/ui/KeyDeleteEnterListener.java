/*
 * Maps key presses to controller actions: one key code removes the selection and two others open
 * it; other keys pass through.
 */
package app.compare.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyDeleteEnterListener extends KeyAdapter {
    KeyDeleteEnterListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    public void keyPressed(KeyEvent e) {
        // Clearing doit stops the widget's own handling of the key, so only the controller acts on
        // it.
        if (e.keyCode == 127) {
            e.doit = false;
            controller.removeSelected();
        } else if (e.keyCode == 13 || e.keyCode == 16777296) {
            e.doit = false;
            controller.openSelected();
        }
    }

    final CompareAndSyncTab controller;
}
