/*
 * Handles "Skip this version" in ReadyOptionalUpdateDialog. It calls skipThisVersion on the update
 * manager, then closes the dialog without setting a return code.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReadySkipVersionListener extends SelectionAdapter {

    final ReadyOptionalUpdateDialog owner;

    ReadySkipVersionListener(ReadyOptionalUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateManager.skipThisVersion();
        owner.close();
    }
}
