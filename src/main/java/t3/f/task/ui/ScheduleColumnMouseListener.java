package t3.f.task.ui;

import org.eclipse.swt.events.MouseEvent;

import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.CellValue;
import t3.utils.tablecolumns.ViewListener;

/**
 * A double click that lands in the Schedule column opens scheduling for the tasks.
 */
class ScheduleColumnMouseListener implements ViewListener {
	final ColumnTableView table;
	final TaskListDialog dialog;

	ScheduleColumnMouseListener(TaskListDialog dialog, ColumnTableView table) {
		this.dialog = dialog;
		this.table = table;
	}

	@Override
	public void onMouseDoubleClick(MouseEvent e) {
		CellValue hitTest = this.table.hitTest(e);
		// Clicks outside any cell give a null hit and are ignored.
		if (hitTest == null)
			return;

		// Identity comparison works because the dialog keeps the same ColumnDef instance.
		if (hitTest.getColumn() == dialog.scheduleColumn) {
			dialog.scheduleTasks();
		}
	}
}
