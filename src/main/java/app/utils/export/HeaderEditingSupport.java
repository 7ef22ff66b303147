/*
 * Edits a column header with a text cell editor. A string whose field-name check gives IS_VALID or
 * CONTAINS_DOT is written to the row and to the page. Any other rule result shows an information
 * notice instead. In every case the row is refreshed and the preview reloaded.
 */
package app.utils.export;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import app.utils.FieldNameRule;
import app.utils.MongoHelper;
import t3.utils.tablecolumns.CellValueAccessor;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.ui.SwtUtils;

class HeaderEditingSupport implements CellValueAccessor {
    private final ViewModel viewModel;
    private final Object lock;
    final CsvImportPage panel;

    public HeaderEditingSupport(CsvImportPage panel, ViewModel viewModel) {
        this.panel = panel;
        this.viewModel = viewModel;
        // Per-instance key passed to SwtUtils.runOnceFor with each invalid-name notice.
        lock = new Object();
    }

    public CellEditor createEditor(ColumnRow l, Composite parent) {
        return new TextCellEditor(parent);
    }

    public boolean isEditable(ColumnRow l) {
        return l.isIncluded();
    }

    public Object getRowValue(ColumnRow l) {
        return l.getHeader();
    }

    public void setRowValue(ColumnRow l, Object value) {
        if(value instanceof String)
        {
            FieldNameRule rule = MongoHelper.checkFieldName((String)value);
            // Only these two rule results are accepted; every other result leaves the old header
            // in place.
            if(rule.equals(FieldNameRule.IS_VALID) || rule.equals(FieldNameRule.CONTAINS_DOT))
            {
                l.setHeader((String)value);
                // The page receives the header read back from the row, so both hold the same
                // string.
                panel.setHeader( l.getRowIndex(), l.getHeader() );
            }
            else
            {
                SwtUtils.runOnceFor(lock, new InvalidFieldNameNotifier(this, rule));
            }
        }
        viewModel.updateRow(l);
        panel.loadPreview(panel.previewLimit);
    }

    @Override
    public void setValue(Object element, Object value) {
        setRowValue((ColumnRow) element, value);
    }

    @Override
    public Object getValue(Object element) {
        return getRowValue((ColumnRow) element);
    }

    @Override
    public boolean canEdit(Object element) {
        return isEditable((ColumnRow) element);
    }

    @Override
    public CellEditor createEditor(Object element, Composite parent) {
        return createEditor((ColumnRow) element, parent);
    }
}
