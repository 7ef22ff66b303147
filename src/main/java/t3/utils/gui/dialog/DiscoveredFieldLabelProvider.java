/*
 * Label provider for the discovered-fields tree: a DocumentNode shows its name passed through
 * EscapeTable.BASIC_ESCAPER, and a null or any other element shows an empty string.
 */
package t3.utils.gui.dialog;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

class DiscoveredFieldLabelProvider extends StyledLabelProvider {

    final OrderedFieldChooserDialog dialog;

    DiscoveredFieldLabelProvider(OrderedFieldChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof DocumentNode) {
            return EscapeTable.BASIC_ESCAPER.escape(((DocumentNode) element).getName());
        }
        return "";
    }

}
