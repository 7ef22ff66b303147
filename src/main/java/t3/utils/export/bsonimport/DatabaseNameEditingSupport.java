/*
 * Makes the database column of the import dialog's viewer editable as text. A new name is checked
 * with NameValidator. On errors they are shown one per line and the entry stays unchanged.
 * Otherwise the entry is renamed, its row redrawn and the panel's onChange hook run.
 */
package t3.utils.export.bsonimport;

import java.util.List;

import app.utils.NameValidator;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.TextEditingSupport;

class DatabaseNameEditingSupport extends TextEditingSupport {
    final ImportDialog panel;

    public DatabaseNameEditingSupport(ImportDialog panel) {
        super(panel.viewer);
        this.panel = panel;
    }

    @Override
    protected Object getValue(Object element) {
        return ((DatabaseEntry) element).getDatabase();
    }

    @Override
    protected void setValue(Object element, Object value) {
        String newName = (String) value;
        List errors = NameValidator.validateDatabaseName(newName);

        if (!errors.isEmpty()) {
            Dialogs.showError(panel.getShell(), "Invalid Database Name", String.join("\n", errors));

            return;
        }

        ((DatabaseEntry) element).setDatabase(newName);

        panel.viewer.update(element, null);

        panel.onChange.run();
    }
}
