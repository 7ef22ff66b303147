/*
 * Tells the user that a restart is needed each time the control it listens to is selected, in
 * either direction, without checking the new state or changing any setting.
 */
package t3.utils.gui.prefs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;

class RestartNoticeListener extends SelectionAdapter {

    final Shell shell;
    final GeneralPreferencesPage page;

    RestartNoticeListener(GeneralPreferencesPage page, Shell shell) {
        this.page = page;
        this.shell = shell;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        MessageDialog.openInformation(shell,
                "Restart required.",
                "For this change to take effect, you need to restart " + AppSupport.getName() + "."
        );
    }
}
