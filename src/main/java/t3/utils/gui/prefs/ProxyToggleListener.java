/*
 * Keeps the proxy fields of its NetworkTab in step with the proxy checkbox by calling
 * updateFieldStates on each selection.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyToggleListener extends SelectionAdapter {

    final NetworkTab owner;

    ProxyToggleListener(NetworkTab tab) {
        owner = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateFieldStates();
    }
}
