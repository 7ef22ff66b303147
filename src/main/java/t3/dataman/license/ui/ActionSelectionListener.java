/*
 * Adapts a Runnable to an SWT selection listener, so that each selection event on the widget runs
 * the stored action once.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {

	final Runnable action;
	final ExpiredLicensePage owner;

	ActionSelectionListener(ExpiredLicensePage owner, Runnable action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		action.run();
	}
}
