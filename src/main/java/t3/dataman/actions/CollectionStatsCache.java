/*
 * Selection handler that calls createCollectionFromSelection on the pane's app window; the event
 * itself is not read.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollectionStatsCache extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionStatsCache(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.appWindow.createCollectionFromSelection();
	}
}
