/*
 * Clears the SWT.HOT bit on each EraseItem event, so the table draws no hover highlight on the row
 * under the pointer.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverHighlightSuppressor implements Listener {
	final ColumnTableView owner;

	HoverHighlightSuppressor(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override public void handleEvent(Event event) {
		event.detail &= ~SWT.HOT;
	}
}
