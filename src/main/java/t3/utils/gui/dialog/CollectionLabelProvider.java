/*
 * Labels collection table rows with each element's string form passed through the shared escaper.
 * A null element gets an empty label.
 */
package t3.utils.gui.dialog;

import app.utils.docsview.StyledLabelProvider;
import t3.utils.shelljson.EscapeTable;

class CollectionLabelProvider extends StyledLabelProvider {
	final CollectionChooserDialog owner;

	CollectionLabelProvider(CollectionChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		if (element == null) {
			return "";
		}
		return EscapeTable.ESCAPER.escape(element.toString());
	}
}
