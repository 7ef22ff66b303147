/*
 * Re-checks the trial dialog's OK button on each edit of the first-name field by calling
 * updateOkEnabled.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FirstNameListener implements ModifyListener {
    final TrialReactivationDialog dialog;

    FirstNameListener(TrialReactivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.updateOkEnabled();
    }
}
