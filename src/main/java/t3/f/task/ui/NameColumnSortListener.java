/*
 * Cycles the task list dialog's name column through three sort orders on each header click. It
 * re-sorts the dialog's shared task list in place, then updates the table's sort indicator and
 * redraws the rows.
 */
package t3.f.task.ui;

import java.util.Comparator;

import app.task.Task;
import app.utils.docsview.tableview.SortOrder;
import t3.utils.tablecolumns.ColumnListener;

class NameColumnSortListener implements ColumnListener {

    final TaskListDialog view;

    NameColumnSortListener(TaskListDialog view) {
        this.view = view;
    }

    @Override
    public void onSelected() {
        // Moves through the orders Ascending, Descending, Natural. Natural puts the list back in
        // its loaded order, which is sorted by type.
        switch (view.nameSortOrder) {
            case Ascending:
                view.nameSortOrder = SortOrder.Descending;
                view.tasks.sort(Comparator.comparing(Task::getName).reversed());
                break;

            case Descending:
                view.nameSortOrder = SortOrder.Natural;
                view.tasks.sort(Comparator.comparing(Task::getType2));
                break;

            case Natural:
                view.nameSortOrder = SortOrder.Ascending;
                view.tasks.sort(Comparator.comparing(Task::getName));
                break;
        }

        // The indicator is set after the switch so that it shows the order just chosen. The
        // refresh comes last so that the rows are redrawn from the re-sorted list.
        view.taskTable.setSort(view.nameColumn, view.nameSortOrder);
        view.refreshTable();
    }

}
