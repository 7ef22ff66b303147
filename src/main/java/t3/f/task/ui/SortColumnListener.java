package t3.f.task.ui;

import java.util.Comparator;

import app.task.Task;
import app.utils.docsview.tableview.SortOrder;
import t3.utils.tablecolumns.ColumnListener;

class SortColumnListener implements ColumnListener {

    final TaskListDialog view;

    SortColumnListener(TaskListDialog view) {
        this.view = view;
    }

    @Override
    public void onSelected() {
        // Moves through the orders Ascending, Descending, Natural. Natural sorts the same way as
        // Ascending, so the list is not put back in its loaded order.
        switch (view.initialSortOrder) {
            case Ascending:
                view.initialSortOrder = SortOrder.Descending;
                view.tasks.sort(Comparator.comparing(Task::getType2).reversed());
                break;

            case Descending:
                view.initialSortOrder = SortOrder.Natural;
                view.tasks.sort(Comparator.comparing(Task::getType2));
                break;

            case Natural:
                view.initialSortOrder = SortOrder.Ascending;
                view.tasks.sort(Comparator.comparing(Task::getType2));
                break;
        }

        // The header indicator is set on the name column, even though the sort key is getType2.
        view.taskTable.setSort(view.nameColumn, view.initialSortOrder);
        view.refreshTable();
    }

}
