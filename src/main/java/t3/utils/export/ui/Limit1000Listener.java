/*
 * Handles the "1000 documents" popup item by asking the CSV panel for a 1000-document sample
 * export.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class Limit1000Listener extends SelectionAdapter {
	final ScanCollectionListener parent;

	Limit1000Listener(ScanCollectionListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		parent.dialog.exportSample(1000);
	}
}
