/*
 * Forwards focus gained by the panel, its toolbar, list or tab folder to notifyActivated, making
 * this panel's shell the active one.
 */
package t3.dataman.functions;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusActivateListener extends FocusAdapter {
    final StoredFunctionsPanel owner;

    FocusActivateListener( StoredFunctionsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.notifyActivated();
    }
}
