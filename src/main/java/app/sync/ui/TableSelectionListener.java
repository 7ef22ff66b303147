/*
 * Keeps the Show Documents button enabled only while the table has at least one selected row,
 * checking again on every selection event.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener extends SelectionAdapter {
	final DocumentTablePanel panel;
	
	TableSelectionListener(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TableItem[] items = panel.documentTable.getSelection();
		panel.showButton.setEnabled(((items != null) && (items.length > 0)));
	}
}
