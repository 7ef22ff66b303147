/*
 * Clears the predefined-query combo selection whenever the query text changes, so the combo no
 * longer shows a preset once the text is edited.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class QueryModifyListener implements ModifyListener {
	final UpdateDocumentsDialog dialog;

	QueryModifyListener(UpdateDocumentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (dialog.predefinedCombo.getSelectionIndex() != -1) {
			dialog.predefinedCombo.deselectAll();
		}
	}
}
