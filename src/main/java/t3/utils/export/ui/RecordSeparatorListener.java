/*
 * Selection listener that holds a CSV export panel; its handler takes no action, so selecting
 * changes nothing.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RecordSeparatorListener extends SelectionAdapter {
	final CsvExportPanel owner;

	RecordSeparatorListener(CsvExportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
	}
}
