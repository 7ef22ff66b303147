package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edits the validator of the selected collection.
 */
class CollectionValidatorListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionValidatorListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Passes no node; the event and the pane's viewer are not read here.
		pane.appWindow.openValidatorForSelection();
	}
}
