/*
 * Calls the phase-out page's refresher each time the acknowledgement checkbox is toggled, so the
 * wizard sees the new state.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
    final LegacyPhaseoutPage page;

    RefreshSelectionListener(LegacyPhaseoutPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.refresher.refresh();
    }
}
