/*
 * Previews how a schema mapping turns a list of documents into SQL, in four tabs: a table view, a
 * statement script view, a log of the preview run and a log of a real export. Setting documents or
 * a mapping calls refresh. It opens a new record session, converts every document into one
 * concatenated record and hands the result to the table and script views. It then reloads the
 * selected tab, and either reloads the others too or marks them dirty so TabSelectionListener
 * reloads them when they are selected. After each table or script reload, the field mapping chosen
 * with setTable is shown again.
 */
package t3.dataman.sqlexport.gui;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.RootDocument;
import t3.utils.sqlexport.ExportProgress;
import t3.utils.sqlexport.mongomappings.ColumnMapping;
import t3.utils.sqlexport.mongomappings.ContainerMapping;
import t3.utils.sqlexport.mongomappings.FieldMapping;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class SqlPreviewPanel extends Composite {
	private SchemaMapping mapping;
	/**
	 * Starts as an empty list so refresh and its row count work before setDocuments is called.
	 */
	private List documents = Collections.emptyList();
	/**
	 * Reset to empty at the start of each refresh, then grown by concatenating each document's
	 * record.
	 */
	private SqlRecord tableData = SqlRecord.empty();
	private SqlRecordSession session;

	/**
	 * Last mapping given to setTable; stays null until then, so the deferred re-selection in
	 * refreshLater does nothing.
	 */
	private FieldMapping currentTable;

	private CTabFolder tabFolder;
	private TableStatementsPanel tablePreview;
	/**
	 * A dirty flag means that tab's content is stale and must be reloaded when the tab is next
	 * selected.
	 */
	private boolean tableDirty;

	/**
	 * The force flags remember whether any pending refresh had schemaDataChanged true, so a later
	 * false call cannot cancel it.
	 */
	private boolean scriptDirty, scriptForce;
	private boolean logDirty, logForce;
	private StatementPreview scriptPreview;
	private CTabItem previewLogTab;
	private CTabItem exportLogTab;
	private SqlExportMonitor previewLog;
	private SqlExportMonitor exportLog;

	public SqlPreviewPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(LayoutBuilder.defaults().margins(0, 5).create());

		tabFolder = createTabFolder(this);
		tabFolder.setSelection(0);
	} // ctor()

	/**
	 * Replaces the list and reloads every view at once (scheduled false), treated as a schema data
	 * change.
	 */
	public void setDocuments(List docs) {
		documents = docs;
		refresh(true, false);
	}

	public void setMapping(SchemaMapping mapping) {
		this.mapping = mapping;
		refresh(true, false);
	}

	public void setTable(FieldMapping table) {
		refreshTarget(table, PreviewTarget.BOTH);
	}

	/**
	 * The progress supplier is handed straight to the export monitor; show brings the export log
	 * tab to the front.
	 */
	public void appendExportLog(SqlRecordSession session, Supplier progressCheck, boolean show) {
		exportLog.startMonitoring(session, progressCheck);
		if (show) {
			CTabFolder tabFolder = exportLogTab.getParent();
			if (tabFolder != null) tabFolder.setSelection(exportLogTab);
		}
	} // appendExportLog()

	/**
	 * An ignored field shows its parent group's table with no column, or its own table if it has
	 * no parent. A column mapping shows its table plus its column, and any other mapping shows its
	 * table alone.
	 */
	private void refreshTarget(FieldMapping table, PreviewTarget showIn) {
		currentTable = table; // so we can refresh it later

		SqlTable newSel = table.getSqlTable();
		Column newCol = null;

		if (table.isIgnore()) {
			ContainerMapping parent = table.getParentGroup();
			if (parent != null) newSel = parent.getSqlTable();
		} else if (table instanceof ColumnMapping) {
			newCol = ((ColumnMapping)table).getColumn();
		} // if:field

		if ( (showIn == PreviewTarget.TABLE) || (showIn == PreviewTarget.BOTH) ) {
			tablePreview.showTable(newSel, newCol);
		} // if:table

		if ( (showIn == PreviewTarget.SCRIPT) || (showIn == PreviewTarget.BOTH) ) {
			scriptPreview.showTable(newSel, newCol);
		} // if:script
	} // refreshTarget()

	/**
	 * Posted to run later so the selection is re-applied to content that has just been reloaded.
	 */
	private void refreshLater(PreviewTarget showIn) {
		SwtUtils.asyncExecIfAlive(this, () -> {
			if (currentTable != null)  refreshTarget(currentTable, showIn);
		});

	} // refreshLater()

	private CTabFolder createTabFolder(Composite parent) {
		CTabFolder folder = new CTabFolder(parent, SWT.BORDER);

		folder.setLayoutData( GridDataBuilder.defaults().align(4, 4).grab(true, true).create() );

		// Creation order fixes the tab indices (0 table, 1 script, 2 preview log, 3 export log)
		// that the switches in refresh and TabSelectionListener depend on.
		createTablePreviewTab(folder);
		createScriptPreviewTab(folder);
		createPreviewLogTab(folder);
		createExportLogTab(folder);

		folder.addSelectionListener(new TabSelectionListener(this, folder));
		return folder;
	} // createTabFolder()

	final void refreshTableIfDirty() {
		if (tableDirty) refreshTable();
	}

	final void refreshScriptIfDirty() {
		// Force is cleared after use, so the next lazy reload is forced only if it is marked
		// again.
		if (scriptDirty) { refreshScript(scriptForce); scriptForce = false; }
	}

	final void refreshLogIfDirty() {
		if (logDirty) { refreshLog(logForce); logForce = false; }
	}

	private CTabItem addTab(CTabFolder parent, String label) {
		// Appends the tab at the end, at index getItemCount.
		CTabItem tab = SwtUtils.addTabItem(parent, 0, parent.getItemCount());
		tab.setText(label);
		SwtUtils.relayoutForLinux(parent);
		return tab;
	} // addTab()

	private void createTablePreviewTab(CTabFolder parent) {
		tablePreview = new TableStatementsPanel(parent,
				SWT.FULL_SELECTION | SWT.H_SCROLL);
		tablePreview.setLayoutData(GridDataBuilder.filled().grab(true, true).create());

		addTab(parent, "SQL Table Preview").setControl(tablePreview);
	} // createTablePreviewTab()

	private void createScriptPreviewTab(CTabFolder parent) {
		scriptPreview = new StatementPreview(parent, 0);
		scriptPreview.setLayoutData(GridDataBuilder.defaults().create());

		addTab(parent, "SQL Statement Preview").setControl(scriptPreview);
	} // createScriptPreviewTab()

	private void createPreviewLogTab(CTabFolder parent) {
		previewLog = new SqlExportMonitor(parent, 0);
		previewLog.setLayoutData(GridDataBuilder.defaults().create());

		previewLogTab = addTab(parent, "SQL Preview Log Messages");
		previewLogTab.setControl(previewLog);
	} // createPreviewLogTab()

	private void createExportLogTab(CTabFolder parent) {
		exportLog = new SqlExportMonitor(parent, 0);
		exportLog.setLayoutData(GridDataBuilder.defaults().create());

		exportLogTab = addTab(parent, "SQL Export Log Messages");
		exportLogTab.setControl(exportLog);
		// Each count is posted to the UI thread, e.g. 250 rows processed gives the title "SQL
		// Export Log Messages (250)".
		exportLog.setProgressListener((Consumer<Long>)(rowsProcessed) -> {
			SwtUtils.asyncExecIfAlive(exportLogTab, () -> exportLogTab.setText("SQL Export Log Messages (" + rowsProcessed + ")"));
		});
	} // createExportLogTab()

	/**
	 * schemaDataChanged is passed on as the force flag for script and log reloads. scheduled
	 * chooses between reloading unselected tabs now and marking them dirty.
	 */
	public void refresh(boolean schemaDataChanged, boolean scheduled) {
		tableData = SqlRecord.empty();
		Database db = null;

		// get our session info for all report panes
		long timeStart = System.currentTimeMillis();
		// A fresh session per refresh, so log entries from earlier previews do not pile up.
		session = new SqlRecordSession("Live Preview");
		if (mapping != null) {
			db = mapping.getDatabase();
			mapping.setRecordSession(session);
			for (RootDocument curDoc : (List<RootDocument>) documents) {
				SqlRecord docRecord = mapping.toRecord(session, curDoc);

				// build our table-specific data
				tableData = tableData.concat(docRecord);
			} // for
		} // if
		// Closed before any view reads it; duration covers only the document conversion.
		session.close();
		Duration duration = Duration.ofMillis(System.currentTimeMillis() - timeStart);

		tablePreview.setSchemaSource(tableData);
		tablePreview.setTableProvider(db);

		scriptPreview.setDocuments(documents);
		scriptPreview.setMapping(mapping);

		// The preview log gets a fixed progress built from the measured duration and the document
		// count; 3 documents give 3 in both count positions.
		long countRows = documents.size();
		previewLog.startMonitoring(session, () -> {
			return new ExportProgress(100, duration, countRows, countRows, null);
		});

		// refresh the selected tab now; the others now or, if scheduled, when next selected
		switch ( tabFolder.getSelectionIndex() ) {
			case 0: // Table Preview Tab
				SwtUtils.asyncExecIfAlive(this, this::refreshTable);
				if (scheduled) {
					markScriptDirty(schemaDataChanged);
					markLogDirty(schemaDataChanged);
				} else {
					SwtUtils.asyncExecIfAlive(this, () -> refreshScript(schemaDataChanged));
					SwtUtils.asyncExecIfAlive(this, () -> refreshLog(schemaDataChanged));
				} // else:
				break;

			case 1: // Script Preview Tab
				SwtUtils.asyncExecIfAlive(this, () -> refreshScript(schemaDataChanged));
				if (scheduled) {
					markTableDirty();
					markLogDirty(schemaDataChanged);
				} else {
					SwtUtils.asyncExecIfAlive(this, this::refreshTable);
					SwtUtils.asyncExecIfAlive(this, () -> refreshLog(schemaDataChanged));
				} // else:
				break;

			case 2: // Log Preview Tab
				SwtUtils.asyncExecIfAlive(this, () -> refreshLog(schemaDataChanged));
				if (scheduled) {
					markTableDirty();
					markScriptDirty(schemaDataChanged);
				} else {
					SwtUtils.asyncExecIfAlive(this, this::refreshTable);
					SwtUtils.asyncExecIfAlive(this, () -> refreshScript(schemaDataChanged));
				} // else:
				break;

			// Index 3 or -1; nothing visible needs a reload first.
			default: // Export Log Tab or no selection
				if (scheduled) {
					markTableDirty();
					markScriptDirty(schemaDataChanged);
					markLogDirty(schemaDataChanged);
				} else {
					SwtUtils.asyncExecIfAlive(this, this::refreshTable);
					SwtUtils.asyncExecIfAlive(this, () -> refreshScript(schemaDataChanged));
					SwtUtils.asyncExecIfAlive(this, () -> refreshLog(schemaDataChanged));
				} // else:
				break;
		} // switch:tab

	} // refresh()

	private void markTableDirty() {
		tableDirty = true;
	} // markTableDirty()

	private void markScriptDirty(boolean schemaDataChanged) {
		// OR keeps an earlier pending force even when this call passes false.
		scriptForce = scriptForce || schemaDataChanged;
		scriptDirty = true;
	} // markScriptDirty()

	private void markLogDirty(boolean schemaDataChanged) {
		logForce = logForce || schemaDataChanged;
		logDirty = true;
		// The title is updated even though the log content waits for its tab to be selected.
		updateLogTabTitle();
	} // markLogDirty()

	/**
	 * Redraw is turned off during reload and restored in finally, even if reload throws. The dirty
	 * flag is cleared only when reload returns normally.
	 */
	private void refreshTable() {
		tablePreview.setRedraw(false);
		try {
			tablePreview.reload();
			tableDirty = false;
			refreshLater(PreviewTarget.TABLE);
		} finally {
			tablePreview.setRedraw(true);
		} // finally
	} // refreshTable()

	/**
	 * Receives schemaDataChanged from refresh, or scriptForce from a lazy reload, and passes it to
	 * requestUpdate.
	 */
	private void refreshScript(boolean onlyIfDirty) {
		scriptPreview.setRedraw(false);
		try {
			scriptPreview.requestUpdate(onlyIfDirty);
			scriptDirty = false;
			refreshLater(PreviewTarget.SCRIPT);
		} finally {
			scriptPreview.setRedraw(true);
		} // finally
	} // refreshScript()

	private void refreshLog(boolean fully) {
		previewLog.setRedraw(false);
		try {
			updateLogTabTitle();
			previewLog.reload(fully);
			logDirty = false;
		} finally {
			previewLog.setRedraw(true);
		} // finally
	} // refreshLog()

	/**
	 * Posted to run later, so it reads the session that is current at run time. For example, 2 log
	 * entries give "Log Messages Preview (2)".
	 */
	private void updateLogTabTitle() {
		SwtUtils.asyncExecIfAlive(this, () -> {
			int len = session.getLog().getEntries().size();
			previewLogTab.setText("Log Messages Preview (" + len + ")");
		});
	} // updateLogTabTitle()

} // class SqlPreviewPanel
