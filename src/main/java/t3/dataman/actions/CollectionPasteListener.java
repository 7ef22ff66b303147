package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and runs the owning pane's paste on the current tree
 * selection.
 */
class CollectionPasteListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CollectionPasteListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.paste();
	}
}
