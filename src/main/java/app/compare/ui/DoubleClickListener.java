/*
 * On a double-click, calls the controller's openSelected; other mouse events keep the adapter's
 * empty handlers.
 */
package app.compare.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    DoubleClickListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        controller.openSelected();
    }

    final CompareAndSyncTab controller;
}
