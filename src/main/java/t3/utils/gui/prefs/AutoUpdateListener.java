/*
 * Enables the background-update option only while the update-check checkbox is ticked, re-reading
 * that checkbox each time it is clicked.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoUpdateListener extends SelectionAdapter {
    final UpdatesTab tab;

    AutoUpdateListener(UpdatesTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);

        tab.autoBackgroundCheckbox.setEnabled(tab.autoUpdateCheckbox.getSelection());


    }
}
