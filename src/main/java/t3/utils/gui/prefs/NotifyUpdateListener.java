/*
 * Keeps the background-update option enabled only while the notify checkbox is ticked, checking
 * its state on every click.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NotifyUpdateListener extends SelectionAdapter {
    final UpdatesTab tab;

    NotifyUpdateListener(UpdatesTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);

        tab.autoBackgroundCheckbox.setEnabled(tab.notifyCheckbox.getSelection());


    }
}
