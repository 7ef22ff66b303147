/*
 * Selection listener bound to one OperationType. Each selection flips that type in the task
 * monitor filter of the shared AppSettings instance, then saves the settings; no view is involved.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.AppSettings;
import t3.utils.settings.OperationType;

class OperationFilterToggleListener extends SelectionAdapter {
    private OperationType target;

    public OperationFilterToggleListener(OperationType target) {
        this.target = target;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        AppSettings.getInstance().toggleTaskMonitorFilter(target);
        // Saves right away so the change persists without waiting for another save.
        AppSettings.getInstance().save();
    }
}
