/*
 * Applies the sort chosen in a combo box: it clears the current results, maps the combo index to a
 * SortField and reloads.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.gridfs.model.SortField;

class SortComboListener extends SelectionAdapter {
    final Combo combo;
    final GridFsView view;

    SortComboListener(final GridFsView view, final Combo combo) {
        this.view = view;
        this.combo = combo;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        view.clearResults();

        // The index order must match the combo's item order; index 0 sets sortField to null, and
        // index 2 selects SIZE, for example.
        switch (combo.getSelectionIndex()) {
            case 0:
                view.sortField = null;
                break;
            case 1:
                view.sortField = SortField.NAME;
                break;
            case 2:
                view.sortField = SortField.SIZE;
                break;
            case 3:
                view.sortField = SortField.ID;
                break;
            case 4:
                view.sortField = SortField.TYPE;
                break;
            case 5:
                view.sortField = SortField.UPLOAD_DATE;
                break;
            case 6:
                view.sortField = SortField.MD5;
                break;
        }
        // An index outside 0 to 6, including -1 for no selection, leaves sortField unchanged, but
        // the results are still cleared and reloaded.
        view.loadResults();
    }
}
