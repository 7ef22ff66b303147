/*
 * Adapts a Runnable into an SWT selection listener that runs it on every widget selection event.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ActionSelectionListener extends SelectionAdapter {
	final Runnable action;

	ActionSelectionListener(Runnable action) {
		this.action = action;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		action.run();
	}
}
