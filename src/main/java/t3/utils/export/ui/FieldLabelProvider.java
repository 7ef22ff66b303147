/*
 * Supplies column text for the field table: a DocumentNode shows its name, and any other element,
 * including null, which fails instanceof, shows an empty string.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class FieldLabelProvider extends ColumnLabelProvider {
	final CsvExportPanel dialog;

	FieldLabelProvider(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof DocumentNode) {
			DocumentNode field = (DocumentNode) element;
			return field.getName();
		}

		return "";
	}
}
