/*
 * Opens a field chooser over the pending document and, when it returns 0, adds each chosen field
 * as an index key through the editor's setFieldOption.
 */
package t3.dataman.index;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.dialog.FieldChooserDialog;

class AddFieldsAction extends SelectionAdapter {
	final IndexEditor view;

	AddFieldsAction(final IndexEditor view) {
		this.view = view;
	}

	public void widgetSelected(final SelectionEvent event)
	{
		final FieldChooserDialog dialog = new FieldChooserDialog(this.view.getShell(), this.view.pendingDocument);
		final int i = dialog.open();

		if (i == 0) {
			final List<DocumentNode> fields = dialog.getSelectedFields();
			// The all-text-fields entry becomes a "$**" key with option "text"; every other field
			// is keyed by its path as "ascending".
			for (final DocumentNode f : fields)
				if (f.getType() == FieldType.ALL_TEXT_FIELDS)
					this.view.setFieldOption("$**", "text");
				else
					this.view.setFieldOption(f.getPath(), "ascending");
		}
	}
}
