/*
 * Selection listener that asks its page to move chosen fields one place down, through
 * moveChosenDown.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveFieldDownAction extends SelectionAdapter {
		
		final ExportFieldsPage owner;

		MoveFieldDownAction(ExportFieldsPage exportFieldsPage) {
			this.owner = exportFieldsPage;
		}

		public void widgetSelected(SelectionEvent e) {
			owner.moveChosenDown();
		}
	}
