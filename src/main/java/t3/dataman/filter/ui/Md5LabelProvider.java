/*
 * Supplies the MD5 column text straight from each document item, without formatting; any other
 * element gets an empty string.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.gridfs.model.DocumentItem;

class Md5LabelProvider extends ColumnLabelProvider {
    final GridFsView view;

    Md5LabelProvider(final GridFsView view) {
        this.view = view;
    }

    @Override
    public String getText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        return ((DocumentItem) element).getMD5();
    }
}
