package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles "Skip this version" in OptionalUpdateDialog. It calls skipThisVersion on the update
 * manager, then closes the dialog without setting a return code.
 */
class SkipVersionListener extends SelectionAdapter {

    final OptionalUpdateDialog owner;

    SkipVersionListener(OptionalUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateManager.skipThisVersion();
        owner.close();
    }
}
