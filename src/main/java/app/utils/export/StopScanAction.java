/*
 * Selection listener that tells its export fields page that a scan was stopped, by calling
 * onScanStopped.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StopScanAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		StopScanAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.onScanStopped();
		}
		
		
	}
