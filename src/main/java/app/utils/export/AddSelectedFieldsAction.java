/*
 * Selection listener that asks its export fields page to add the currently selected discovered
 * fields, through addSelectedDiscoveredFields.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectedFieldsAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		AddSelectedFieldsAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.addSelectedDiscoveredFields();
		}
	}
