/*
 * Selection listener that removes the selected chosen fields by calling removeSelectedChosenFields
 * on its export fields page.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		DeleteAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.removeSelectedChosenFields();
		}
	}
