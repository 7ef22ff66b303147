/*
 * Handles the "(don't show again)" link by calling dismissTop(false), which pops the newest
 * notification and saves its kind and license version as dismissed.
 */
package t3.dataman.notification;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DontShowListener extends SelectionAdapter {
	final NotificationBar panel;

	DontShowListener(NotificationBar panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.dismissTop(false);
	}
}
