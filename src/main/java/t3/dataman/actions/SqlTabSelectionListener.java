package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that discards the event and asks the owning ConnectionTreePane to open an SQL
 * tab.
 */
class SqlTabSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	SqlTabSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openSqlTab();
	}
}
