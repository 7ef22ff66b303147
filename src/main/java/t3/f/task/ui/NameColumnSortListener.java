package t3.f.task.ui;

import java.util.Comparator;

import app.task.Task;
import app.utils.docsview.tableview.SortOrder;
import t3.utils.tablecolumns.ColumnListener;

/**
 * Header-click handler for the task list's name column. Each click moves to the next order and
 * sorts the task list in place.
 */
class NameColumnSortListener implements ColumnListener {

    final TaskListDialog view;

    NameColumnSortListener(TaskListDialog view) {
        this.view = view;
    }

    /**
     * nameSortOrder must be set before the first click, because a switch on a null enum throws
     * NullPointerException.
     */
    @Override
    public void onSelected() {
        // Moves through the orders Ascending, Descending, Natural. Natural sorts the same way as
        // Ascending, so the list is not put back in its loaded order.
        switch (view.nameSortOrder) {
            case Ascending:
                view.nameSortOrder = SortOrder.Descending;
                view.tasks.sort(Comparator.comparing(Task::getType2).reversed());
                break;

            case Descending:
                view.nameSortOrder = SortOrder.Natural;
                view.tasks.sort(Comparator.comparing(Task::getType2));
                break;

            case Natural:
                view.nameSortOrder = SortOrder.Ascending;
                view.tasks.sort(Comparator.comparing(Task::getType2));
                break;
        }

        // The header indicator is set on the name column, even though the sort key is getType2.
        view.taskTable.setSort(view.nameColumn, view.nameSortOrder);
        // Until this refresh the table still shows the rows in their order from before the click.
        view.refreshTable();
    }

}
