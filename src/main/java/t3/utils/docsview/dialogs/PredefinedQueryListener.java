/*
 * Forwards a selection in the predefined-query combo to the dialog, which replaces the query text
 * to match.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PredefinedQueryListener extends SelectionAdapter {
	final UpdateDocumentsDialog dialog;

	PredefinedQueryListener(UpdateDocumentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.applyPredefinedQuery();
	}
}
