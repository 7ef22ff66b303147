/*
 * Re-checks the trial dialog's OK button on each edit of the email field by calling
 * updateOkEnabled.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailListener implements ModifyListener {
    final TrialReactivationDialog dialog;

    EmailListener(TrialReactivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.updateOkEnabled();
    }
}
