package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Drops the selected buckets.
 */
class BucketDropListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	BucketDropListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Goes through the pane's app window, not the pane; the event is unused.
		pane.appWindow.dropSelectedBuckets();
	}
}
