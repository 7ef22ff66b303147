/*
 * Labels field tree rows with each DocumentNode's name passed through the shared escaper. Null and
 * any other element get an empty label.
 */
package t3.utils.gui.dialog;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

class FieldLabelProvider extends StyledLabelProvider {
	final FieldChooserDialog owner;

	FieldLabelProvider(FieldChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}

		if (element instanceof DocumentNode) {
			return EscapeTable.ESCAPER.escape(((DocumentNode)element).getName());
		}
		else {
			return "";
		}
	}
}
