/*
 * Handles the "500 documents" popup item by asking the CSV panel for a 500-document sample export.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class Limit500Listener extends SelectionAdapter {
	final ScanCollectionListener parent;

	Limit500Listener(ScanCollectionListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		parent.dialog.exportSample(500);
	}
}
