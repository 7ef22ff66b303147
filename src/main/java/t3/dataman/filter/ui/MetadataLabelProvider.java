/*
 * Renders one metadata column, named by fieldName, for GridFS document items. Text and tooltip
 * come from the view's formatters, and an icon is shown when the value is a DocumentNode.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

import app.utils.docsview.IconProvider;
import app.utils.document.DocumentNode;
import t3.utils.gridfs.model.DocumentItem;

class MetadataLabelProvider extends ColumnLabelProvider {
    final String fieldName;
    final GridFsView view;

    MetadataLabelProvider(final GridFsView view, final String fieldName) {
        this.view = view;
        this.fieldName = fieldName;
    }

    @Override
    public String getText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        final Object value = ((DocumentItem) element).getExtraValue(fieldName);
        // A missing field shows an empty cell rather than a formatted null.
        if (value == null) {
            return "";
        }
        return view.formatValue(value);
    }

    @Override
    public Image getImage(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return null;
        }

        final Object value = ((DocumentItem) element).getExtraValue(fieldName);
        // Only nested document values get a type icon; plain values and absent fields show none.
        if (value instanceof DocumentNode) {
            return IconProvider.getTypeIcon(((DocumentNode) value).getType());
        }
        return null;
    }

    @Override
    public Point getToolTipShift(final Object element) {
        // The tooltip appears 5 pixels to the right of and below the pointer.
        return new Point(5, 5);
    }

    @Override
    public String getToolTipText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return null;
        }

        final Object value = ((DocumentItem) element).getExtraValue(fieldName);
        // Unlike getText, a null value is passed on to formatToolTip.
        return view.formatToolTip(value);
    }
}
