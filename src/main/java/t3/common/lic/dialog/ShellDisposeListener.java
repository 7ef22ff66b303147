/*
 * Listener that LicenseManagementDialog adds to its shell, so widgetDisposed is called when that
 * shell is disposed.
 */
package t3.common.lic.dialog;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener implements DisposeListener {

    final LicenseManagementDialog dialog;

    ShellDisposeListener(LicenseManagementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
    }
}
