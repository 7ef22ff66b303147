package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window create a collection from
 * the current selection.
 */
class CreateCollectionSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CreateCollectionSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.createCollectionFromSelection();
	}
}
