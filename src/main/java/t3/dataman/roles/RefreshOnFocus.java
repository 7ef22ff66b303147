/*
 * Focus handler that calls the panel's updateAppWindow each time the watched control gains focus,
 * ignoring the event details.
 */
package t3.dataman.roles;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RefreshOnFocus extends FocusAdapter {
    final UserManagerPanel panel;

    RefreshOnFocus(UserManagerPanel panel) {
        super();

        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent event) {
        this.panel.updateAppWindow();
    }
}
