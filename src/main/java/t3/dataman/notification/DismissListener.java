/*
 * Forwards a click on the bar's dismiss button to dismissTop(true), which drops the newest
 * notification without recording it as dismissed.
 */
package t3.dataman.notification;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DismissListener extends SelectionAdapter {
	final NotificationBar panel;

	DismissListener(NotificationBar panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.dismissTop(true);
	}
}
