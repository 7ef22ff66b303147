/*
 * Selection listener holding a reference to the CSV export panel; its selection handler performs
 * no action on the panel.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HeadersToggleListener extends SelectionAdapter {
	final CsvExportPanel dialog;

	HeadersToggleListener(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

	}
}
