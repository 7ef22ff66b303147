/*
 * On selection, has the controller select the menu target first and only then open the selection,
 * so openSelected acts on what selectMenuTarget selected.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunAndRefreshListener extends SelectionAdapter {
    RunAndRefreshListener(final CompareAndSyncTab controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        controller.selectMenuTarget();
        controller.openSelected();
    }

    final CompareAndSyncTab controller;
}
