/*
 * Reacts to a toggle of the rich content checkbox on the general preferences page. It may first
 * warn that support is likely missing, and it then announces that a restart is needed.
 */
package t3.utils.gui.prefs;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import t3.utils.gui.chart.FxSmokeTest;

class RichContentListener extends SelectionAdapter {

    final Shell shell;
    final GeneralPreferencesPage page;

    RichContentListener(GeneralPreferencesPage page, Shell shell) {
        this.page = page;
        this.shell = shell;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The warning appears only when enabling, on a system that is neither Windows nor macOS.
        // The smoke test is evaluated last, so it is skipped in every other case.
        if (page.richContentButton.getSelection() && !SystemUtils.IS_OS_WINDOWS && !SystemUtils.IS_OS_MAC && !FxSmokeTest.canSpawnJavaProcess()) {
            MessageDialog.openWarning(shell,
                    "Do you really want to enable rich content?",
                    "We detected that rich content is likely not available on your system. "
                            + "You can activate the use of rich content anyway. "
                            + "Be aware that this might lead to " + AppSupport.getName() + " crashing next time you start it. "
                            + "If it does, just restart it again and rich content will be automatically disabled."
            );
        }

        // This notice is shown on every toggle, after any warning; the setting itself is saved in
        // validate.
        MessageDialog.openInformation(shell,
                "Restart required.",
                "You need to restart " + AppSupport.getName() + " for this change to take effect."
        );
    }
}
