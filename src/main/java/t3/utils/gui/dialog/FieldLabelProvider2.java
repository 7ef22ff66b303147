package t3.utils.gui.dialog;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

/**
 * Labels discovered fields by their escaped name.
 */
class FieldLabelProvider2 extends StyledLabelProvider {

    final FieldChooserDialog2 dialog;

    FieldLabelProvider2(FieldChooserDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof DocumentNode) {
            // Names pass through BASIC_ESCAPER before display; null and non-DocumentNode elements
            // show as empty text.
            return EscapeTable.BASIC_ESCAPER.escape(((DocumentNode) element).getName());
        }
        return "";
    }

}
