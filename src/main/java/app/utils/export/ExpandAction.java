package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that calls moveChosenUp on the owning page.
 */
class ExpandAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		ExpandAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.moveChosenUp();
		}
	}
