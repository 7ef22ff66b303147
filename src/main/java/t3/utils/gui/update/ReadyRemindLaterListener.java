/*
 * Handles "Remind me later" in ReadyOptionalUpdateDialog. It calls remindMeLater(true) on the
 * update manager and closes the dialog without setting a return code.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReadyRemindLaterListener extends SelectionAdapter {

    final ReadyOptionalUpdateDialog owner;

    ReadyRemindLaterListener(ReadyOptionalUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateManager.remindMeLater(true);
        owner.close();
    }
}
