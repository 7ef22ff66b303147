/*
 * Copies the checkbox state into the owner's row-to-document options as the sub-document flag
 * whenever the box is clicked. The owner then recomputes its selection and marks itself modified,
 * and the flag is set first so applySelection sees the new value.
 */
package t3.utils.export.columns;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckSelectionAdapter extends SelectionAdapter {
	
	final Button checkbox;
	final SqlImportTab owner;
	CheckSelectionAdapter(SqlImportTab owner, Button checkbox) {
		super();
		this.owner = owner;
		this.checkbox = checkbox;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.settings.getRowToDocumentOptions().setAllowSubDocuments(checkbox.getSelection());
		owner.applySelection();
		owner.markDirty();
	}
}
