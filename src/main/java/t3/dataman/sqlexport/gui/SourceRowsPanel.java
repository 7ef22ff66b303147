/*
 * Shows the rows of a table record in a table viewer, with one column per SQL column. Setting a
 * new source disposes the previous table widget and builds a fresh one. Each model column's widget
 * is recorded, so a later selection can scroll to it. The selected column is kept in a
 * package-visible field that each cell label provider reads to choose its background.
 */
package t3.dataman.sqlexport.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import db.veltavio.SqlFormat;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.records.TableRecord;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.GridDataBuilder;

class SourceRowsPanel extends Composite {
    private SqlTable table;
    private TableViewer tableViewer;
    /**
     * Read by CellLabelProvider on every repaint. It is kept across rebuilds, so a new table still
     * highlights the column if the same column object appears in it.
     */
    Column selectedColumn;
    private TableRecord source;
    /**
     * Maps each model column to its TableColumn widget; clearTable replaces it with an empty map.
     */
    private Map columnWidgets;

    public SourceRowsPanel(Composite parent) {
        super(parent, SWT.BORDER);
        setLayout(LayoutBuilder.newLayout().margins(0, 0).create());
    }

    private void clearTable() {
        this.columnWidgets = new HashMap();

        if (this.tableViewer != null) {
            Table swtTable = this.tableViewer.getTable();

            if (swtTable != null && !swtTable.isDisposed()) {
                swtTable.dispose();
            }
        }
    }

    public void setSource(SqlTable newTable, TableRecord newSource) {
        // The table is compared with equals and the record by identity. Passing the same record
        // object again leaves the viewer as it is, while a different record object always triggers
        // a rebuild.
        if (!Objects.equals(this.table, newTable) || this.source != newSource) {
            // The old widget must be disposed before building, or the new table would be added
            // beside it in this composite.
            clearTable();
            this.table = newTable;
            this.source = newSource;
            buildTable();
        }
    }

    public void setSelectedColumn(Column column) {
        this.selectedColumn = column;

        // Before the first source is set there are no widgets, so only the field is stored.
        if (this.columnWidgets != null) {
            TableColumn widget = (TableColumn) this.columnWidgets.get(column);
            if (widget != null && !widget.isDisposed()) {
                this.tableViewer.getTable().showColumn(widget);
                // Refreshing the labels makes every cell ask its provider again, which moves the
                // highlight to the new column.
                this.tableViewer.refresh(true, true);
            }
        }
    }

    private void buildTable() {
        Table swtTable = new Table(this, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        swtTable.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());
        swtTable.setLinesVisible(true);
        swtTable.setHeaderVisible(true);
        this.tableViewer = new TableViewer(swtTable);
        Display display = this.getDisplay();
        // System colors fetched by id belong to the display and are not disposed here.
        Color primaryKeyColor = display.getSystemColor(10);
        Color indexColor = display.getSystemColor(6);
        Color selectedColor = display.getSystemColor(22);
        // The table must be non-null here; its database's dialect renders the native type names
        // shown in the headers.
        SqlFormat sqlFormat = this.table.getDatabase().getCatalog().getNameGenerator().getSqlFormat();

        for (Column modelColumn : (List<Column>) this.table.getColumns()) {
            String name = modelColumn.getName();
            // A column named "id" whose type renders as BIGINT in this dialect gets the header "id
            // (BIGINT)".
            String columnTitle = name + " (" + modelColumn.getType().toNativeSqlType(sqlFormat) + ")";
            TableColumn column = new TableColumn(swtTable, SWT.NONE);
            column.setWidth(120);
            column.setText(columnTitle);
            // Keyed by the model column, which matches the lookup in setSelectedColumn.
            this.columnWidgets.put(modelColumn, column);
            TableViewerColumn viewerColumn = new TableViewerColumn(this.tableViewer, column);
            viewerColumn.setLabelProvider(new CellLabelProvider(this, modelColumn, primaryKeyColor, indexColor, selectedColor));
        }

        this.tableViewer.setContentProvider(new ArrayContentProvider());
        // With no record, the viewer gets an empty array, so the headers still show with no rows.
        if (this.source == null) {
            this.tableViewer.setInput(new TableRecord[0]);
        } else {
            this.tableViewer.setInput(this.source.getRows().toArray());
        }
    }
}
