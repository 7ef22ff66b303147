/*
 * Edits a row's conversion type through a combo that lists every ConversionType value. When a new
 * type is chosen, it is stored in the row and the full type array is pushed to the page. The page
 * then counts how many preview values convert, and a warning is shown if any fail. Finally the row
 * is refreshed and the preview reloaded. The Object-typed interface methods cast to ColumnRow and
 * delegate to the typed ones.
 */
package app.utils.export;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.tablecolumns.CellValueAccessor;
import t3.utils.tablecolumns.ViewModel;

class ConversionTypeEditingSupport implements CellValueAccessor {
    private final ViewModel viewModel;
    final CsvImportPage panel;

    public ConversionTypeEditingSupport(CsvImportPage panel, ViewModel viewModel) {
        this.panel = panel;
        this.viewModel = viewModel;
    }

    public CellEditor createEditor(ColumnRow l, Composite parent) {
        final ComboBoxViewerCellEditor cellEditor = new ConversionTypeCellEditor(parent);
        cellEditor.setContentProvider(new ArrayContentProvider());
        cellEditor.setInput(ConversionType.values());
        cellEditor.setLabelProvider(new ConversionTypeLabelProvider(this));
        return cellEditor;
    }

    /**
     * Rows whose skip flag is set cannot be edited.
     */
    public boolean isEditable(ColumnRow l) {
        return l.isIncluded();
    }

    public Object getRowValue(ColumnRow l) {
        return l.getConversionType();
    }

    public void setRowValue(ColumnRow l, Object value) {
        // A value that is not a ConversionType skips the update and the check, but it still
        // refreshes the row and reloads the preview.
        if (value instanceof ConversionType) {
            l.setConversionType((ConversionType) value);

            // The whole array is pushed, not only this row, so the page holds every column's
            // current type before counting.
            panel.applyConversionTypes(l.getTable().conversionTypes);

            Pair result;
            try {
                // The pair holds successes first and failures second, as the dialog below reads
                // them.
                result = panel.countConvertibleValues(l.getRowIndex());
            } catch(IOException exc) {
                Logger.error(exc);
                throw new IllegalStateException("Internal error: checkConversion threw IO exception"); //$NON-NLS-1$
            }
            // A null result logs the headers and types and aborts. The new type has already been
            // stored and pushed, but the row refresh and preview reload are skipped.
            if(result == null) {
                Logger.error("checkConversion method failed {0}, {1}", panel.csvHeaders, Arrays.toString(panel.csvOptions.conversionTypes)); //$NON-NLS-1$
                throw new IllegalStateException("Internal error: checkConversion returned null"); //$NON-NLS-1$
            }

            // Only the failure count decides the warning. For example, with a preview limit of
            // 100, 95 successes and 5 failures show the dialog, while 0 failures show nothing.
            if(result != null && (Integer)result.getSecond() > 0)
                Dialogs.openInformation(panel.getShell(), "Warning", //$NON-NLS-1$
                        "Could not convert all " + panel.previewLimit + " preview values to the configured " + value //$NON-NLS-1$ //$NON-NLS-2$
                    + " type.\n\nNumber of successful conversions: " + result.getFirst() //$NON-NLS-1$
                    + "\nNumber of unsuccessful conversions: " + result.getSecond() //$NON-NLS-1$
                    + "\n\nValues that cannot be converted will be left as String type."); //$NON-NLS-1$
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
