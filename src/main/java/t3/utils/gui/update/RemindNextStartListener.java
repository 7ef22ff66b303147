/*
 * Handles "Remind me on next start" in OptionalUpdateDialog. It calls remindMeOnNextStart(true) on
 * the update manager, then closes without setting a return code.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindNextStartListener extends SelectionAdapter {

    final OptionalUpdateDialog owner;

    RemindNextStartListener(OptionalUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateManager.remindMeOnNextStart(true);
        owner.close();
    }
}
