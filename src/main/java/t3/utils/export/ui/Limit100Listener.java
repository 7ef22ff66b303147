/*
 * Handles the "100 documents" popup item by asking the CSV panel for a 100-document sample export.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class Limit100Listener extends SelectionAdapter {
	final ScanCollectionListener parent;

	Limit100Listener(ScanCollectionListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		parent.dialog.exportSample(100);
	}
}
