/*
 * Selection handler that calls the connection tree pane's copyCollectionsOfDatabase method; the
 * event itself is not read.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyCollectionsListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CopyCollectionsListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.copyCollectionsOfDatabase();
	}
}
