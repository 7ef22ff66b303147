/*
 * Handles "Remind me on next start" in RequiredUpdateDialog. It reports the remaining
 * postponements, records the choice through the update manager, and closes with OK_ID. That return
 * code stops the dialog's close handler from running its no-choice branch.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class ConfirmRemindNextStartListener extends SelectionAdapter {

    final RequiredUpdateDialog owner;

    ConfirmRemindNextStartListener(RequiredUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Subtracts this choice from the count before it is recorded. For example, a count of 2
        // gives "1 more time" and a count of 4 gives "3 more times".
        int remain = owner.updateManager.getRemindMeLaterCount() - 1;
        Dialogs.openInformation(owner.getShell(),
                                "Remind me on next Studio 3T start",
                                "You can select \"Remind me later\"/\"Remind me on next Studio 3T start\" "+remain+" more "+(remain==1?"time":"times")+" for this version.");
        owner.updateManager.remindMeOnNextStart(false);
        owner.setReturnCode(IDialogConstants.OK_ID);
        owner.close();
    }
}
