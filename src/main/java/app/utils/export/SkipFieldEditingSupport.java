/*
 * Drives a row's include checkbox, where checked means the skip flag is false. Toggling flips the
 * row's skip flag and pushes the whole skip array to the page. It then refreshes that row and
 * reloads the preview.
 */
package app.utils.export;

import t3.utils.tablecolumns.CheckedState;
import t3.utils.tablecolumns.ViewModel;

class SkipFieldEditingSupport implements CheckedState {
    private final ViewModel viewModel;
    final CsvImportPage panel;

    public SkipFieldEditingSupport(CsvImportPage panel, ViewModel viewModel) {
        this.panel = panel;
        this.viewModel = viewModel;
    }

    public boolean isChecked(ColumnRow l) {
        return l.isIncluded();
    }

    public void setChecked(ColumnRow l, boolean value) {
        l.setIncluded(value);
        panel.applySkipFields(l.getTable().skipFields);
        viewModel.updateRow(l);
        panel.loadPreview(panel.previewLimit);
    }

    @Override
    public void setChecked(Object element, boolean value) {
        setChecked((ColumnRow) element, value);
    }

    @Override
    public boolean isChecked(Object element) {
        return isChecked((ColumnRow) element);
    }
}
