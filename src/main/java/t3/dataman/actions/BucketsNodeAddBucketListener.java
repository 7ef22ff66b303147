package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window add a GridFS bucket to
 * the selected database.
 */
class BucketsNodeAddBucketListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	BucketsNodeAddBucketListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.addGridFsBucketToSelectedDatabase();
	}
}
