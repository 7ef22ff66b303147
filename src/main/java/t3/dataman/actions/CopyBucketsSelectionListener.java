package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the owning pane copy the buckets of a database.
 */
class CopyBucketsSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	CopyBucketsSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.copyBucketsOfDatabase();
	}
}
