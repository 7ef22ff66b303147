package t3.utils.tablecolumns;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

import app.utils.OperatingSystem;

/**
 * A width the user drags is stored in the column definition and in the property store.
 */
class ColumnResizeListener extends ControlAdapter {
	final ColumnTableView owner;
	final ColumnHolder column;

	ColumnResizeListener(ColumnTableView owner, ColumnHolder column) {
		this.owner = owner;
		this.column = column;
	}

	@Override public void controlResized(ControlEvent e) {
		// GTK widens the last column over the free width of the table, which is no width the user
		// chose; kept, it would push the columns of later documents out of sight.
		if (OperatingSystem.isLinux() && column.index == owner.getColumnCount() - 1) {
			return;
		}
		int width = column.column.getWidth();
		if (width != column.columnInfo.getWidth()) {
			column.columnInfo.setWidth(width);
			owner.saveColumnWidth(column.columnInfo);
		}
	}
}
