package t3.utils.export.bsonimport;

import app.utils.export.ColumnRow;
import t3.utils.tablecolumns.BaseColumnLabelProvider;

/**
 * Shows the field name a CSV column is imported as.
 */
class FieldNameLabelProvider extends BaseColumnLabelProvider {
    final CsvImportPanel panel;

    FieldNameLabelProvider(CsvImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        // Shows the row's header, which FieldNameEditingSupport replaces when a name is accepted.
        return ((ColumnRow) element).getHeader();
    }
}
