/*
 * Selection listener that asks its page to move chosen fields one place up, through moveChosenUp.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveFieldUpAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		MoveFieldUpAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.moveChosenUp();
		}
	}
