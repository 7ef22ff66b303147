package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and asks the owning pane to show the current selection
 * in a tab.
 */
class ShowInTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ShowInTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.showSelectionInTab();
	}
}
