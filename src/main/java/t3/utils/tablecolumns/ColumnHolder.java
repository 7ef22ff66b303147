/*
 * Groups one table column's JFace viewer column, its SWT column, the ViewColumn it shows, its
 * position and optional selection and resize listeners, for a ColumnTableView owner.
 */
package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.TableColumn;

class ColumnHolder {
	final ColumnTableView owner;
	public final TableViewerColumn viewerColumn;
	public final TableColumn column;
	public ViewColumn columnInfo;
	public SelectionAdapter selectionListener;
	public ControlAdapter controlListener;
	public int index;

	public ColumnHolder(ColumnTableView owner, ViewColumn columnInfo, TableViewerColumn viewerColumn, int index) {
		this.owner = owner;
		this.columnInfo = columnInfo;
		this.viewerColumn = viewerColumn;
		// Taken from the viewer column once, at construction.
		this.column = viewerColumn.getColumn();
		this.index = index;
	}
	
}
