/*
 * Selection listener that holds a CSV export panel; its handler takes no action, so selecting
 * changes nothing.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EscapeToggleListener extends SelectionAdapter {
	final CsvExportPanel owner;

	EscapeToggleListener(CsvExportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
	}
}
