/*
 * Keeps the non-commercial dialog's OK button enabled exactly while its confirmation checkbox is
 * checked, re-reading the checkbox state on each selection event.
 */
package t3.common.lic.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmCheckListener extends SelectionAdapter {
    final NonCommercialDialog dialog;

    ConfirmCheckListener(final NonCommercialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Needs the dialog's public getButton override.
        dialog.getButton(IDialogConstants.OK_ID).setEnabled(dialog.confirmCheckbox.getSelection());
    }
}
