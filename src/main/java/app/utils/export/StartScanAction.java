/*
 * Selection listener that tells its export fields page that a scan was started, by calling
 * onScanStarted.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StartScanAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		StartScanAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent se) {
			owner.onScanStarted();
		}
	}
