package t3.utils.export.bsonimport;

import app.utils.export.ColumnRow;
import t3.utils.tablecolumns.CheckedState;
import t3.utils.tablecolumns.ViewModel;

/**
 * Check state of the field table: a checked row is a column that is imported. Changes are pushed
 * to the panel's options and the preview is rebuilt.
 */
class FieldTableListener implements CheckedState {
    final CsvImportPanel panel;
    private final ViewModel table;

    FieldTableListener(CsvImportPanel panel, ViewModel table) {
        this.panel = panel;
        this.table = table;
    }

    @Override
    public boolean isChecked(Object element) {
        return ((ColumnRow) element).isIncluded();
    }

    @Override
    public void setChecked(Object element, boolean state) {
        ColumnRow row = (ColumnRow) element;
        row.setIncluded(state);
        // The skip list is read after the row's flag changed, so it already includes or drops this
        // column.
        panel.applySkipFields(row.getTable().getSkipFields());
        table.updateRow(row);
        // The preview is rebuilt only after the options were updated.
        panel.updateDocumentPreview(panel.previewRows);
        panel.markDirty();
    }
}
