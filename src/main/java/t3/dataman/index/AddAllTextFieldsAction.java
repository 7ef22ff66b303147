/*
 * Selection handler that opens a weighted-fields dialog over the editor's pending document and
 * gives a weight to each chosen field path, then refreshes the weights table.
 */
package t3.dataman.index;


import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.dialog.FieldChooserDialog;

class AddAllTextFieldsAction extends SelectionAdapter {
	final IndexEditor view;

	AddAllTextFieldsAction(final IndexEditor view) {
		this.view = view;
	}

	public void widgetSelected(final SelectionEvent event)
	{
		// The all-text-fields entry is taken out while the dialog is open and appended again
		// afterwards, whatever the dialog returns.
		this.view.pendingDocument.removeFieldByName("$** (all text fields)");

		final FieldChooserDialog dialog = new WeightedFieldsDialog(this.view.getShell(), this.view.pendingDocument);

		final int i = dialog.open();

		this.view.pendingDocument.appendField(new DocumentNode("$** (all text fields)", FieldType.ALL_TEXT_FIELDS));

		// Only a return of 0 applies the selection, but the table is refreshed in every case.
		if (i == 0) {
			final List<DocumentNode> fields = dialog.getSelectedFields();
			for (final DocumentNode field : fields) {
				final String str = field.getPath();

				// A path that already has a weight is skipped, so choosing it again does not reset
				// its weight.
				if (!this.view.model.hasWeight(str))
					this.view.model.setWeight(str);
			}
		}
		this.view.refreshWeightsTable();
	}
}
