/*
 * Repaints the controller's connector canvas on every selection event, so lines are recomputed
 * from current row positions and model state.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedrawSelectionListener extends SelectionAdapter {
    RedrawSelectionListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.connectorCanvas.redraw();
    }

    final CompareAndSyncTab controller;
}
