package app.utils.export;

import org.eclipse.swt.graphics.Image;

import app.utils.document.DocumentNode;

/**
 * Escaped name and type icon of a discovered field.
 */
class FieldLabelProvider extends EscapedNameLabelProvider {

    FieldLabelProvider(ExportFieldsPage owner) {
        super(owner);
    }

    @Override
    public Image getImage(Object element) {
        // Elements that are not DocumentNode get no icon; the text still comes from the
        // superclass.
        return element instanceof DocumentNode ? getTypeImage(((DocumentNode) element).getType()) : null;
    }
}
