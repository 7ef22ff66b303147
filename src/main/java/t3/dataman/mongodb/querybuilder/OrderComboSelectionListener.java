/*
 * Tells the host the query changed whenever a sort order is picked in a row's read-only order
 * combo.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderComboSelectionListener extends SelectionAdapter {
	final SortFieldRow field;
	
	OrderComboSelectionListener(SortFieldRow field) {
		this.field = field;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		field.panel.host.fireChanged();
	}
}
