package t3.utils.export.bsonimport;

import app.utils.export.ColumnRow;
import t3.utils.tablecolumns.BaseColumnLabelProvider;

/**
 * Shows the type a CSV column is converted to.
 */
class TypeLabelProvider extends BaseColumnLabelProvider {
    final CsvImportPanel panel;

    TypeLabelProvider(CsvImportPanel panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        // Every row must carry a conversion type; the label is that type's name.
        return ((ColumnRow) element).getConversionType().name;
    }
}
