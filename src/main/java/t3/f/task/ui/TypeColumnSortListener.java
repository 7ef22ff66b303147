/*
 * Moves the dialog's type sort state forward by one on each header click. It then sorts the shared
 * task list in place to match, sets the column's sort indicator and rebuilds the table rows.
 */
package t3.f.task.ui;

import java.util.Comparator;

import app.task.Task;
import app.utils.docsview.tableview.SortOrder;
import t3.utils.tablecolumns.ColumnListener;

class TypeColumnSortListener implements ColumnListener {
	final TaskListDialog dialog;

	TypeColumnSortListener(TaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSelected() {
		// Moving to Ascending or to Natural sorts ascending by type. Only the move to Descending
		// gives the reversed order.
		switch (dialog.typeSortOrder) {
		case Natural:
			dialog.typeSortOrder = SortOrder.Ascending;
			dialog.tasks.sort(Comparator.comparing(Task::getType2));
			break;

		case Ascending:
			dialog.typeSortOrder = SortOrder.Descending;
			dialog.tasks.sort(Comparator.comparing(Task::getType2).reversed());
			break;

		case Descending:
			dialog.typeSortOrder = SortOrder.Natural;
			dialog.tasks.sort(Comparator.comparing(Task::getType2));
			break;

		}

		dialog.taskTable.setSort(dialog.typeColumn, dialog.typeSortOrder);
		dialog.refreshTable();
	}
}
