package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The cancel button of the status bar: stops the running operation.
 */
class StatusBarCancelListener extends SelectionAdapter {

	final SyncViewContainer container;

	StatusBarCancelListener(SyncViewContainer container) {
		this.container = container;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Each click asks to cancel; nothing here disables the button.
		container.cancelCurrentOperation();
	}
}
