/*
 * Cell editor for the target-collection column. It shows the entry's collection as text and, on
 * commit, writes the new name back only when it passes collection-name validation.
 */
package t3.utils.export.bsonimport;

import java.util.List;

import app.utils.NameValidator;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.TextEditingSupport;

class CollectionEditingSupport extends TextEditingSupport {

    final ImportDialog table;

    public CollectionEditingSupport(ImportDialog table) {
        super(table.viewer);
        this.table = table;
    }

    @Override
    protected Object getValue(Object element) {
        return ((DatabaseEntry) element).getCollection();
    }


    @Override
    protected void setValue(Object element, Object value) {
        // A rejected name shows every validation message in one error dialog and leaves the entry
        // and table untouched. An accepted name redraws only this row and then fires onChange so
        // the panel marks itself dirty.
        String colName = (String) value;
        List<String> validationErrors = NameValidator.validateCollectionName(colName);
        if (validationErrors.isEmpty()) {
            ((DatabaseEntry) element).setCollection((String) value);
            table.viewer.update(element, null);
            table.onChange.run();
        } else {
            String errors = String.join("\n", validationErrors);
            Dialogs.showError(table.getShell(), "Invalid Collection Name", errors);
        }


    }
}
