/*
 * On selection, has the controller select the menu target first and only then remove the
 * selection, so the removal acts on what selectMenuTarget selected.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunAndCloseListener extends SelectionAdapter {
    RunAndCloseListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.selectMenuTarget();
        controller.removeSelected();
    }

    final CompareAndSyncTab controller;
}
