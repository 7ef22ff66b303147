package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window add a GridFS bucket to the
 * selected database.
 */
class DatabaseAddBucketListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	DatabaseAddBucketListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.addGridFsBucketToSelectedDatabase();
	}
}
