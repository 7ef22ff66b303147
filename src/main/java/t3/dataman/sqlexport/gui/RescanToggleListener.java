/*
 * Forwards every selection of the rescan checkbox in NewMappingDialog to onRescanToggled, which
 * records the choice and enables the document-count spinner.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RescanToggleListener extends SelectionAdapter {

	final NewMappingDialog dialog;

	RescanToggleListener(NewMappingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		dialog.onRescanToggled();
	}
}
