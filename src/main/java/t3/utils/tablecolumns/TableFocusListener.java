package t3.utils.tablecolumns;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Passes the focus events of the table to the view listeners.
 */
class TableFocusListener implements FocusListener {
	final ColumnTableView owner;

	TableFocusListener(ColumnTableView owner) {
		this.owner = owner;
	}

	@Override public void focusGained(FocusEvent e) {
		// Every view listener gets the same event, in list order.
		owner.listeners.forEach(l -> l.focusGained(e));
	}

	@Override public void focusLost(FocusEvent e) {
		owner.listeners.forEach(l -> l.focusLost(e));
	}
}
