/*
 * Forwards every selection event from the embed combo of NewMappingDialog to onEmbedChoiceChanged,
 * which stores the LinkMode at the selected position.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EmbedChoiceListener extends SelectionAdapter {

	final NewMappingDialog dialog;

	EmbedChoiceListener(NewMappingDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		dialog.onEmbedChoiceChanged();
	}
}
