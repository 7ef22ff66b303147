package t3.utils.tablecolumns;

import java.util.Arrays;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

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
		// GTK widens the last column to the table's edge (also while the table is first given its
		// width, which it does not yet report), which is no width the user chose; kept, it would
		// push the columns of later documents out of sight. A last column dragged short of the edge
		// is reported at the edge's width too, so only a width dragged past the edge is kept.
		Table table = column.column.getParent();
		int edge = table.getClientArea().width;
		// Skipped only on Linux, only for the last column, and only when the client area has no
		// width yet or the column widths add up to it exactly. For example, a client width of 600
		// with columns of 200, 150 and 250 is skipped.
		if (OperatingSystem.isLinux() && column.index == owner.getColumnCount() - 1 && (edge == 0
				|| edge == Arrays.stream(table.getColumns()).mapToInt(TableColumn::getWidth).sum())) {
			return;
		}
		int width = column.column.getWidth();
		// Stored only on a change, so repeated events with the same width do not write the store.
		if (width != column.columnInfo.getWidth()) {
			column.columnInfo.setWidth(width);
			owner.saveColumnWidth(column.columnInfo);
		}
	}
}
