package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and asks the app window to open the index or validator
 * view for the selection.
 */
class IndexTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	IndexTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openIndexOrValidatorForSelection();
	}
}
