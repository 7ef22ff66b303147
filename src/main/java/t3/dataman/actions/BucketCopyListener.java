package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the selected buckets for pasting.
 */
class BucketCopyListener extends SelectionAdapter {
	/**
	 * The pane holds the selection and the copy logic; this listener only forwards to it.
	 */
	final ConnectionTreePane pane;

	BucketCopyListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event is not read; the pane decides what the selection holds.
		pane.copyBuckets();
	}
}
