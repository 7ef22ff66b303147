/*
 * Handles "Remind me later" in OptionalUpdateDialog. It calls remindMeLater(true) on the update
 * manager, then closes the dialog without setting a return code.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindLaterListener extends SelectionAdapter {

    final OptionalUpdateDialog owner;

    RemindLaterListener(OptionalUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateManager.remindMeLater(true);
        owner.close();
    }
}
