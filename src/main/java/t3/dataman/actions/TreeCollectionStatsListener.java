/*
 * Selection handler that calls openStatsForCollection on the pane's app window; the event itself
 * is not read.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeCollectionStatsListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	TreeCollectionStatsListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.appWindow.openStatsForCollection();
	}
}
