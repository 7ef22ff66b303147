/*
 * Runs a given action on each selection. The phase-out page uses it so each upgrade button opens
 * its own purchase link.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionListener extends SelectionAdapter {
    final LegacyPhaseoutPage page;
    final Runnable action;

    RunnableSelectionListener(LegacyPhaseoutPage page, Runnable action) {
        this.page = page;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.run();
    }
}
