package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

import app.utils.docsview.IconProvider;
import app.utils.document.FieldType;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.shelljson.EscapeTable;

/**
 * Name column: plain-text items show escaped text, other items show their formatted document.
 */
class MetadataDocumentLabelProvider extends ColumnLabelProvider {
    final GridFsView view;

    MetadataDocumentLabelProvider(final GridFsView view) {
        this.view = view;
    }

    @Override
    public String getText(final Object element) {
        // Rows that are not a DocumentItem get empty text here, while the image and tooltip return
        // null for them.
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        final DocumentItem documentItem = (DocumentItem) element;
        if (documentItem.isInvalidMeta()) {
            // Escaping applies only to the cell text; the tooltip shows the raw plain text.
            return EscapeTable.BASIC_ESCAPER.escape(documentItem.getMetaError());
        }
        // The metadata may be null here. getImage allows for that, and formatValue receives it as
        // is.
        return view.formatValue(documentItem.getMetadata());
    }

    @Override
    public Image getImage(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return null;
        }

        final DocumentItem documentItem = (DocumentItem) element;
        // Only a non-null document with children gets the document icon; plain text and leaf
        // documents show no icon.
        if (documentItem.isInvalidMeta()) {
            return null;
        }

        // This null check must come before hasChildren, which is called on the same document.
        if (documentItem.getMetadata() == null) {
            return null;
        }

        if (!documentItem.getMetadata().hasChildren()) {
            return null;
        }

        return IconProvider.getTypeIcon(FieldType.DOCUMENT);
    }

    @Override
    public Point getToolTipShift(final Object element) {
        // Places the tooltip 5 pixels right of and below the pointer.
        return new Point(5, 5);
    }

    @Override
    public String getToolTipText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return null;
        }

        final DocumentItem documentItem = (DocumentItem) element;
        if (documentItem.isInvalidMeta()) {
            return documentItem.getMetaError();
        }
        // The tooltip uses formatToolTip rather than formatValue, so cell and tooltip text can
        // differ.
        return view.formatToolTip(documentItem.getMetadata());
    }
}
