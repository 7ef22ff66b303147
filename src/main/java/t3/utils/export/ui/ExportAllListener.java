/*
 * Handles the "All documents" popup item by calling reset on the CSV panel, reached through the
 * menu listener that built the item.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportAllListener extends SelectionAdapter {
	final ScanCollectionListener parent;

	ExportAllListener(ScanCollectionListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		parent.dialog.reset();
	}
}
