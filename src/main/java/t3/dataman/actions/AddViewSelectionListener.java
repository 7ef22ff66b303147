/*
 * Selection handler that ignores the event and asks the owner pane's app window to add a view from
 * the current selection.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddViewSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	AddViewSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.addViewFromSelection();
	}
}
