/*
 * Pairs a list of SQL tables with a stack of per-table SourceRowsPanel views. reload reads the
 * tables from the Database provider, shows them sorted by name, and rebuilds one panel per table,
 * kept in a map keyed by the table. Selecting a row, or calling showTable, brings that table's
 * panel to the top of the StackLayout and gives it the table's TableRecord from the schema source.
 * setSchemaSource must be called before any panel is shown, since showPanel reads its table
 * records.
 */
package t3.dataman.sqlexport.gui;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.sqlexport.records.TableRecord;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;

public class TableStatementsPanel extends SashContainer {
	private SqlRecord schemaSource;
	private Database tableProvider;
	private TableViewer tableViewer;
	private TableColumn tableColumn;
	private Composite listComposite;
	private Composite panelHolder;
	private StackLayout stackLayout;
	/**
	 * Maps each SqlTable from the last reload to its panel; resetPanels replaces it rather than
	 * clearing it.
	 */
	private Map panels = new HashMap();

	public TableStatementsPanel(Composite container, int style) {
		super(container, style);
		setLayout(LayoutBuilder.swtDefaults().create());
		
		{
			DatabaseTableComposite tableList = new DatabaseTableComposite(this, SWT.NONE);
			tableList.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).create());
			tableViewer = tableList.getTableViewer();
			tableViewer.getTable().setLinesVisible(false);
			tableViewer.getTable().setHeaderVisible(true);
			// Only SqlTable selections switch panels; other selections leave the current panel
			// shown.
			tableViewer.addSelectionChangedListener(e -> onTableSelected());

			tableColumn = tableList.getColumn();
			tableList.setDataLabelProvider(new TableNameLabelProvider(this));
		}

		{
			listComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
			listComposite.setLayout(LayoutBuilder.swtDefaults().spacing(0, 0).margins(0, 0).create());
			// Creates an empty holder so the stack exists before the first reload.
			resetPanels();
		}
		setWeights(new int[] { 1, 4 });
	}
	
	private void onTableSelected() {
		// Only the first selected element counts, and no column is passed, unlike showTable, which
		// falls back to the primary key.
		Object selectedObject = tableViewer.getStructuredSelection().getFirstElement();
		if (selectedObject instanceof SqlTable) {
			SqlTable table = (SqlTable) selectedObject;
			showPanel(table, null);
		}
	}

	private void resetPanels() {
		// Disposing the old holder also disposes every panel created in it, so the map is replaced
		// at the same time.
		panels = new HashMap();
		if ((panelHolder != null) && !panelHolder.isDisposed()) {
			panelHolder.dispose();
		}
		panelHolder = new Composite(listComposite, SWT.NONE);
		panelHolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).align(4, 4).create());
		stackLayout = new StackLayout();
		panelHolder.setLayout(stackLayout);
	}
	
	public void setTableProvider(Database tableProvider) {
		this.tableProvider = tableProvider;
	}

	public void setSchemaSource(SqlRecord source) {
		this.schemaSource = source;
	}
	
	public void reload() {
		List tables = Collections.emptyList();
		// Without a provider the list is emptied.
		if (this.tableProvider != null) {
			tables =  tableProvider.getTables();
		}
		Comparator comparator = Comparator.comparing(SqlTable::getName);
		Object[] sortedTables = tables.stream().sorted(comparator).toArray();
		tableViewer.setInput(sortedTables);
		// The header shows the count, e.g. SQL Tables (3).
		tableColumn.setText("SQL Tables (" + sortedTables.length + ")");
		resetPanels();
		for (SqlTable table : (List<SqlTable>)tables) {
			createPanel(table);
		}
		// Re-shows the panel for the viewer's current selection if it is still a SqlTable;
		// otherwise no panel is on top yet.
		onTableSelected();
	}
	
	/**
	 * table must not be null. A null filter falls back to the table's primary key, and the
	 * explicit showPanel after the row selection sets that column whatever the selection listener
	 * did.
	 */
	public void showTable(SqlTable table, Column filter) {
		selectTable(table);
		Column selectedColumn = filter;
		if (selectedColumn == null) {
			selectedColumn = table.getPrimaryKey();
		}
		showPanel(table, selectedColumn);
	}

	private void selectTable(SqlTable table) {
		StructuredSelection selection = new StructuredSelection(table);
		tableViewer.setSelection(selection, true);
	}

	private void showPanel(SqlTable table, Column column) {
		SourceRowsPanel panel = (SourceRowsPanel) panels.get(table);
		// Tables without a panel from the last reload are ignored; a table with no record in the
		// schema source gets a null record.
		if (panel != null) {
			Map tableRecords = schemaSource.getTableRecords();
			// Redraw is off while the panel is updated and swapped and is restored in finally; a
			// relayout only happens when the top panel changes.
			listComposite.setRedraw(false);
			try {
				panel.setSource(table, (TableRecord) tableRecords.get(table));
				panel.setSelectedColumn(column);
				if (stackLayout.topControl != panel) {
					stackLayout.topControl = panel;
					listComposite.layout(true, true);
				}
			} finally {
				listComposite.setRedraw(true);
			}
		}
	}	

	private void createPanel(SqlTable table) {
		// Parented to the current holder, so the next resetPanels disposes it.
		SourceRowsPanel panel = new SourceRowsPanel(panelHolder);
		panels.put(table, panel);
	}

}
