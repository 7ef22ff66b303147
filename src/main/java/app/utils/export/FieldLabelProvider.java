package app.utils.export;

import org.eclipse.swt.graphics.Image;

import app.utils.docsview.StyledLabelProvider;
import app.utils.document.DocumentNode;

/**
 * Name and type icon of a discovered field.
 */
class FieldLabelProvider extends StyledLabelProvider {

    final ExportFieldsPage owner;

    FieldLabelProvider(ExportFieldsPage owner) {
        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        return element instanceof DocumentNode ? ((DocumentNode) element).getName() : "";
    }

    @Override
    public Image getImage(Object element) {
        return element instanceof DocumentNode ? getTypeImage(((DocumentNode) element).getType()) : null;
    }
}
