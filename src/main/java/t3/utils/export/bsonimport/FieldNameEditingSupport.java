package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import app.utils.FieldNameRule;
import app.utils.MongoHelper;
import app.utils.export.ColumnRow;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.tablecolumns.CellValueAccessor;
import t3.utils.tablecolumns.ViewModel;

/**
 * Edits the field name of an imported column. Names that are not valid field names are refused.
 */
class FieldNameEditingSupport implements CellValueAccessor {
    final CsvImportPanel panel;
    private final ViewModel table;

    FieldNameEditingSupport(CsvImportPanel panel, ViewModel table) {
        this.panel = panel;
        this.table = table;
    }

    @Override
    public CellEditor createEditor(Object element, Composite parent) {
        return new TextCellEditor(parent);
    }

    @Override
    public boolean canEdit(Object element) {
        // Only rows of included columns can be renamed; unchecked columns keep their name.
        return ((ColumnRow) element).isIncluded();
    }

    @Override
    public Object getValue(Object element) {
        return ((ColumnRow) element).getHeader();
    }

    @Override
    public void setValue(Object element, Object value) {
        ColumnRow row = (ColumnRow) element;
        if (value instanceof String) {
            FieldNameRule rule = MongoHelper.checkFieldName((String) value);
            // Names containing a dot are still accepted; every other rule result is refused with
            // its message.
            if (rule.equals(FieldNameRule.IS_VALID) || rule.equals(FieldNameRule.CONTAINS_DOT)) {
                row.setHeader((String) value);
                panel.setHeader(row.getRowIndex(), row.getHeader());
                panel.markDirty();
            } else {
                Dialogs.openInformation(panel.getShell(), "Invalid field name", rule.getMessage());
            }
        }
        // Runs for refused and non-string values too, so the cell shows the stored name again.
        table.updateRow(row);
        panel.updateDocumentPreview(panel.previewRows);
    }
}
