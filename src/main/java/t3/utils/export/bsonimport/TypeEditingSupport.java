package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import app.utils.export.ColumnRow;
import app.utils.export.ConversionType;
import t3.utils.tablecolumns.CellValueAccessor;
import t3.utils.tablecolumns.ViewModel;

/**
 * Edits the type an imported column is converted to, from all conversion types.
 */
class TypeEditingSupport implements CellValueAccessor {
    final CsvImportPanel panel;
    private final ViewModel table;

    TypeEditingSupport(CsvImportPanel panel, ViewModel table) {
        this.panel = panel;
        this.table = table;
    }

    @Override
    public CellEditor createEditor(Object element, Composite parent) {
        // The combo is read-only, so only the listed conversion types can be chosen and no free
        // text is typed.
        ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(parent, SWT.READ_ONLY);
        editor.setContentProvider(new ArrayContentProvider());
        editor.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object type) {
                return ((ConversionType) type).name;
            }
        });
        editor.setInput(ConversionType.values());
        return editor;
    }

    @Override
    public boolean canEdit(Object element) {
        // A column left out of the import keeps its type and cannot be edited.
        return ((ColumnRow) element).isIncluded();
    }

    @Override
    public Object getValue(Object element) {
        return ((ColumnRow) element).getConversionType();
    }

    @Override
    public void setValue(Object element, Object value) {
        ColumnRow row = (ColumnRow) element;
        // Any other value, null included, leaves the type and the dirty state as they were. The
        // row and the preview are redrawn either way.
        if (value instanceof ConversionType) {
            row.setConversionType((ConversionType) value);
            // The panel gets the table's full list of types, not only this row's.
            panel.applyConversionTypes(row.getTable().getConversionTypes());
            panel.markDirty();
        }
        table.updateRow(row);
        panel.updateDocumentPreview(panel.previewRows);
    }
}
