/*
 * Holds a TableViewer laid out by a TableColumnLayout, with one data column and a second
 * zero-width column that always shows empty text. Callers supply the data column's label provider
 * through setDataLabelProvider. That method wraps the provider so each cell update resizes the
 * data column to fit its content. The column and the layout are package-visible so the wrapper can
 * reach them.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.sqlexport.records.SqlTable;

public class DatabaseTableComposite extends Composite {

	private final TableViewer tableViewer;
	/**
	 * Must be the composite's layout, since the weight data set on the columns only takes effect
	 * through it.
	 */
	final TableColumnLayout columnLayout = new TableColumnLayout();
	final TableColumn column;
	private final TableViewerColumn viewerColumn;
	
	public DatabaseTableComposite(Composite parent, int style) {
		super(parent, style);

		setLayout(columnLayout);

		tableViewer = new TableViewer(this);
		Table table = tableViewer.getTable();
		
		column = new TableColumn(table, SWT.LEFT);
		viewerColumn = new TableViewerColumn(tableViewer, column);
		
		// Starts with weight 100 and no minimum width; the auto-size wrapper later replaces this
		// with data whose minimum is the packed width.
		ColumnWeightData colWeight = new ColumnWeightData(100, true);
		columnLayout.setColumnData(column, colWeight);
		
		TableColumn column2 = new TableColumn(table, SWT.LEFT);
		TableViewerColumn viewerColumn2 = new TableViewerColumn(tableViewer, column2);
		// Weight 0, width 0 and not resizable, so this column takes no visible space.
		ColumnWeightData colWeight2 = new ColumnWeightData(0, 0, false);
		columnLayout.setColumnData(column2, colWeight2);
		
		viewerColumn2.setLabelProvider(new EmptyTextLabelProvider(this));
		tableViewer.setContentProvider(new ArrayContentProvider());
		// Empty input until the owner sets its own list.
		tableViewer.setInput(new SqlTable[0]);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public TableColumn getColumn() {
		return column;
	}
	
	public void setDataLabelProvider(ColumnLabelProvider labelProvider) {
		ColumnAutoSizeProvider wrapper = new ColumnAutoSizeProvider(this, labelProvider);
		viewerColumn.setLabelProvider(wrapper);
	}
}
