/*
 * Edits one Migration To SQL job in a tab: a toolbar backed by a TaskEditor, an Overview tab
 * listing export units, and a closable tab per opened unit. The working job lives in config and is
 * compared by toMap with the saved snapshot in originalConfig to decide whether the title carries
 * an asterisk. Edits only call markDirty, which sets a flag that a daemon timer polls every 500
 * ms. Units get default schema mappings by scanning their source collection, and runs go through
 * exportUnits, which validates, confirms and checks licensing before calling runUnits.
 */
package t3.dataman.sqlexport.gui;

import static com.google.common.collect.Lists.newArrayList;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;
import static java.util.Collections.singletonList;
import static org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL;
import static app.utils.ExternalLink.KNOWLEDGE_BASE;
import static app.utils.ExternalLink.MIGRATION_TO_SQL_TUTORIAL;
import static app.utils.ExternalLink.SALES_EMAIL;
import static t3.utils.gui.PopupUtils.populateLinks;
import static t3.utils.gui.dialog.Dialogs.openConfirm;
import static t3.utils.gui.dialog.Dialogs.openWarning;
import static t3.utils.gui.dialog.Dialogs.showErrorWithException;
import static t3.utils.ui.SwtUtils.asyncExecIfAlive;
import static t3.utils.ui.SwtUtils.makeLinkClickable;
import static t3.utils.ui.SwtUtils.runOnceFor;
import static t3.utils.ui.SwtUtils.selectTabOf;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import db.veltavio.SqlConnection;
import db.veltavio.SqlFormat;
import t3.veltavio.connman.ConnectionConfig;
import app.task.MigrationToSqlTask;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import app.utils.AppSupport;
import app.utils.ReadyCheck;
import app.utils.StudioFeature;
import app.utils.connman.MongoConnection;
import t3.utils.export.bsonimport.ConnectionSelector;
import t3.utils.export.connection.ConnectionPanel;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.sqlexport.ExportContext;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.sqlexport.ExportUnitListener;
import t3.utils.sqlexport.ExportUnitProperty;
import t3.utils.sqlexport.SqlExportConfigs;
import t3.utils.sqlexport.SqlExportJob;
import t3.utils.sqlexport.ValidationIssue;
import t3.utils.sqlexport.mongomappings.LinkMode;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.records.Catalog;
import t3.utils.sqlexport.records.Database;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.ui.tabfolder.TitleHolder;

/**
 * Editor for Migration To SQL configurations.
 *
 * It allows to configure export units by producing {@link MigrationToSqlTask}
 * containing the specific configuration.
 *
 */
public class MigrationTab extends Composite implements Refreshable, ReadyCheck, CloseVetoable {

	/**
	 * Wraps the closable tab's title; its label shows the name, with "*" while unsaved, and is
	 * disposed once closing is confirmed.
	 */
	private TitleHolder titleHolder;
	private TaskEditor migrationPanel;

	/**
	 * contentArea, summaryPanel, connectionSource and unitViewer are package-visible and are not
	 * assigned in this class; the code here assumes they are set while the overview panel is
	 * built.
	 */
	Composite contentArea;
	ConnectionPanel summaryPanel;
	ConnectionSelector connectionSource;
	private CTabFolder tabFolder;
	CheckboxTableViewer unitViewer;
	SqlConnection sqlConnection;

	/**
	 * Tables reported by the SQL connection; an empty list while no target is connected.
	 */
	private List<SourceTable> sqlTables;
	/**
	 * Snapshot of the last saved job, null for a task never saved, in which case hasUnsavedChanges
	 * is always false.
	 */
	private SqlExportJob originalConfig;
	/**
	 * Saved task name; null until the first save, and updateTitle does nothing while it is null.
	 */
	private String name;

	final SqlExportJob config;
	/**
	 * Editor for each unit that has an open tab; an entry is removed when its tab item is
	 * disposed.
	 */
	private final Map<ExportUnit, SqlExportEditor> openTabs;

	/**
	 * Set by markDirty and cleared by the timer task running on the timer thread.
	 */
	private final AtomicBoolean pendingRefresh;

	/**
	 * Builds a new unsaved job that writes to the user's home directory by default. Each
	 * (database, collection) pair with both parts non-blank becomes a unit, so ("shop", "") is
	 * skipped. With a null connection the job gets no source and no units. The final true makes
	 * the constructor load schemas after construction.
	 */
	public static MigrationTab createForConnection(Composite container, ClosableTab tab, MongoConnection conn, List<Pair<String, String>> units) {
		SqlExportJob config = new SqlExportJob();
		config.setTargetDirectoryPath(System.getProperty("user.home"));

		if (conn != null) {
			config.setSourceConnectionId(conn.getId());

			for (Pair<String, String> unit : units) {
				final String db = unit.getFirst();
				final String coll = unit.getSecond();

				if (StringUtils.isNotBlank(db) && StringUtils.isNotBlank(coll)) {
					ExportUnit u = ExportUnit.create(config, db, coll);
					config.addExportUnit(u);
				}
			}
		}

		return new MigrationTab(container, tab, config, null, null, null, true);
	}

	public static MigrationTab createFromConfig(Composite container, ClosableTab xtab,
			SqlExportJob config, String name, SqlConnection connection) {
		// config2 is the working copy. The second copy becomes the saved-state snapshot and is
		// taken before the target connection id is written, so only the working copy carries that
		// id.
		SqlExportJob config2 = config.copy();
		SqlExportJob originalConfig = config2.copy();
		config2.setTargetConnectionId(connection == null ? null : connection.getConnection().getId());
		return new MigrationTab(container, xtab, config2, originalConfig, name, connection, false);
	}

	/**
	 * @param name the task name, or <code>null</code> if a new migration task is not yet saved
	 */
	public MigrationTab(Composite container, ClosableTab xtab, SqlExportJob config,
			SqlExportJob originalConfig, String name, SqlConnection connection, boolean openTabs) {
		super(container, SWT.NONE);

		this.titleHolder = new TitleHolder(xtab);

		this.config = config;
		this.originalConfig = originalConfig;
		this.name = name;
		this.sqlConnection = connection;
		this.openTabs = new HashMap<>();

		// Starts empty; connect fills it and resetConnection empties it again.
		this.sqlTables = emptyList();
		pendingRefresh = new AtomicBoolean(false);

		startPeriodicUpdate();

		buildUi(name);

		// Deferred with asyncExecIfAlive so the UI is built first. openTabsFor only calls
		// loadUnitSchema for each unit, each call blocking until its scan finishes; no tabs are
		// opened here.
		if (openTabs) {
			asyncExecIfAlive(this, () -> openTabsFor(config));
		}
	}

	public MongoConnection getConnection() {
		return this.connectionSource.getConnection();
	}

	public SqlConnection getSqlConnection() {
		return sqlConnection;
	}

	/** Marks this tab for a title refresh; the saved state is kept, so unsaved edits still show. */
	@Override
	public void onTaskChanged() {
		markDirty();
	}

	/**
	 * Marks this document as pending for refresh. The periodic check picks it up
	 * and updates the title.
	 */
	final void markDirty() {
		pendingRefresh.set(true);
	}

	/**
	 * Skipped for never-saved tasks and after disposal. Otherwise an asterisk is appended while
	 * the job differs from the snapshot, so "Orders" becomes "Orders*".
	 */
	private void updateTitle() {
		if (this.name == null || isDisposed()) {
			return;
		}
		if (hasUnsavedChanges()) {
			titleHolder.getTitleLabel().setText(this.name + "*");
		} else {
			titleHolder.getTitleLabel().setText(this.name);
		}
	}

	/**
	 * Compares the toMap forms of the snapshot and the working job. Any difference in the maps
	 * counts as unsaved, and equal maps count as clean even when the job objects differ.
	 */
	private boolean hasUnsavedChanges() {
		return this.originalConfig != null
				&& this.name != null
				&& !originalConfig.toMap().equals(config.toMap());
	}

	private void startPeriodicUpdate() {
		TimerTask ttask = new PeriodicRefreshTask(this);
		// The daemon timer does not keep the JVM alive. Its first run is after 500 ms and then
		// every 500 ms, on the timer's own thread.
		Timer timer = new Timer("Migration To SQL Tab - Periodic Update", true);
		timer.schedule(ttask, 500, 500);

		// Cancelling on dispose stops the polling once the tab is gone.
		addDisposeListener(e -> timer.cancel());
	}

	/**
	 * Called periodically by the timer; schedules a title update if this document
	 * was marked as pending for refresh.
	 */
	final void refreshTitleIfDirty() {
		// getAndSet clears the flag in one step. A mark made after that sets it again and is
		// picked up on a later tick, while several marks within one 500 ms period lead to a single
		// update.
		if (pendingRefresh.getAndSet(false)) {
			runOnceFor(pendingRefresh, this::updateTitle);
		}
	}

	private void buildUi(String name) {
		// ---------
		//  Toolbar
		// ---------
		setLayout(LayoutBuilder.builder().margins(3, 3, 0, 0).spacing(0, 5).create());
		// The TaskEditor receives the validation messages, a factory for the saved task record, a
		// save callback and the run-all action.
		migrationPanel = new TaskEditor(name,
				this::getUnitDescriptions, getShell(),
				this::createConfigRecord, task -> {
					// After a save the snapshot becomes a copy of the saved job, so
					// hasUnsavedChanges stays false until the next edit.
					this.originalConfig = task.getJob().copy();
					this.name = task.getName();

					// The label is disposed once closing is confirmed, so it is checked first.
					if (!titleHolder.getTitleLabel().isDisposed()) {
						titleHolder.getTitleLabel().setText(this.name);
					}
					// Associates this tab with the saved task in TabManager.
					TabManager.getInstance().registerTab(this, task);
				},
				this::exportAllUnits);
		// The main toolbar button runs all enabled units; the extra entry runs only the selected
		// ones.
		new TaskToolBar(this, SWT.NONE, migrationPanel, "Run migration",
				singletonList(new Pair<>("Run selected units", (Runnable) this::exportSelectedUnits)));

		// -----------
		//  Main area
		// -----------
		tabFolder = SwtUtils.createTabFolder(this);
		tabFolder.setLayoutData(GridDataBuilder.builder().grab(true, true).create());

		CTabItem overviewTab = addOverviewTab();
		// The overview tab comes first, cannot be closed and starts selected.
		tabFolder.setSelection(overviewTab);

		// unitViewer must have been created by the overview panel by this point.
		unitViewer.refresh();

		// A connection passed at construction is attached only here, after the summary panel
		// exists, because connect updates that panel.
		if (this.sqlConnection != null) {
			connect(this.sqlConnection);
		}
	}

	private CTabItem addOverviewTab() {
		CTabItem overviewTab = SwtUtils.addTabItem(tabFolder, SWT.NONE);
		overviewTab.setShowClose(false);
		overviewTab.setText("Overview");

		SqlExportPanel content = new SqlExportPanel(this, tabFolder, SWT.NONE);
		overviewTab.setControl(content);

		return overviewTab;
	}

	// ---------------------------------------------------------------------------------
	//  Connection management
	// ---------------------------------------------------------------------------------

	/** Associates the current app connection (to a SQL DBMS) to the migration task. */
	final void useAppConnection() {
		// Does nothing when the application has no current SQL connection.
		SqlConnection c = AppWindow.getInstance().app.getSqlConnection();
		if (c != null) {
			connect(c);
			markDirty();
		}
	}

	/**
	 * Close failures are logged and ignored, and the field is cleared either way. With resetState
	 * false only the connection object is dropped; the job's target id, the table list and the
	 * summary panel stay as they were.
	 */
	final void closeConnection(boolean resetState) {
		if (this.sqlConnection != null) {
			try {
				this.sqlConnection.close();
			} catch (Exception e) {
				Logger.warn(e);
			}
			this.sqlConnection = null;
		}

		if (resetState) {
			markDirty();
			resetConnection();
		}
	}

	// ---------------------------------------------------------------------------------
	//  Adding and removing units
	// ---------------------------------------------------------------------------------

	final void addUnitsFromDialog() {
		// With no source connection there is nothing to browse, so no dialog opens.
		MongoConnection con = this.connectionSource.getConnection();
		if (con == null) {
			return;
		}

		final Shell shell = getShell();
		final CollectionSelectionDialog dialog = new CollectionSelectionDialog(shell, con);
		if (dialog.open() != Dialog.OK) {
			return;
		}

		List<ExportUnit> units = dialog.getSelectedCollections().stream().map(
				o -> ExportUnit.create(config, o.getDatabaseName(), o.getCollectionName()))
				.collect(Collectors.toList());
		// Inserting at the current size appends: with 4 existing units the new ones take positions
		// 4 onward.
		addUnits(units, this.config.getExportUnits().size());
		markDirty();
	}

	/**
	 * Inserts the units at pos and refreshes the table at once. Schema scans are deferred to a
	 * later UI event and run one after another, each blocking until its scan finishes.
	 */
	final void addUnits(List<ExportUnit> units, int pos) {
		this.config.insertExportUnits(units, pos);
		unitViewer.refresh();
		asyncExecIfAlive(unitViewer.getControl(), () -> {
			units.forEach(this::loadUnitSchema);
		});
	}

	private void openTabsFor(SqlExportJob config) {
		for (ExportUnit unit : config.getExportUnits()) {
			loadUnitSchema(unit);
		}
	}

	/**
	 * Scans the unit's source collection and sets a default SchemaMapping on the unit, returning
	 * at once when no source is connected. The calling thread holds lock while starting the scan
	 * and then waits, and wait releases the lock so the callback can set done and notify. If the
	 * callback runs synchronously on this thread, the lock is reentrant, done is already true and
	 * the loop never waits.
	 */
	private void loadUnitSchema(ExportUnit unit) {
		final MongoConnection con = getConnection();
		if (con == null || !con.isConnected()) {
			return;
		}

		CollectionMigrator task = new CollectionMigrator(this);
		Object lock = new Object();
		// A one-element array, because the lambda can only capture effectively final locals.
		final boolean[] done = { false };
		try {
			// Blocks until the scan has delivered its result
			synchronized (lock) {
				task.scanAndMigrate(con, unit.getSourceDatabase(), unit.getSourceCollection(),
						50, (t, errors) -> {
							// The scan result becomes a mapping with default settings before the
							// row refresh is scheduled.
							unit.setMongoSchemaMapping(buildMongoMapping((SourceTable) t));

							asyncExecIfAlive(this, () -> {
								unitViewer.update(unit, null);
							});

							synchronized (lock) {
								done[0] = true;
								lock.notifyAll();
							}
						});
				// The loop guards against spurious wakeups; only done ends the wait.
				while (!done[0]) {
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the method returns, possibly before the
			// mapping was set.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Each mapping gets its own Catalog with one database named "DB" and a name generator for the
	 * job's target SQL format at scan time, so later format changes do not alter it.
	 * createDefaultMappings is called last, once the link mode and database are in place.
	 */
	private SchemaMapping buildMongoMapping(SourceTable t) {
		SchemaMapping schema = new SchemaMapping(t);
		schema.setLinkMode(LinkMode.LINK_OBJECTS_ON_PARENT);

		Catalog catalog = new Catalog();
		Database database = catalog.createDatabase("DB");
		catalog.setNameGenerator(SqlExportConfigs.forFormat(this.config.getTargetSqlFormat()));
		schema.setDatabase(database);
		schema.createDefaultMappings();
		return schema;
	}

	/**
	 * Opens a tab for each selected unit that has none and selects the existing tab otherwise, so
	 * with several units the last one handled ends up selected. An empty selection does nothing,
	 * not even markDirty.
	 */
	final void openSelectedUnits() {
		List<ExportUnit> units = getSelectedUnits();
		if (units.isEmpty()) {
			return;
		}

		for (ExportUnit unit : units) {
			SqlExportEditor editor = this.openTabs.get(unit);
			if (editor == null) {
				openUnitTab(unit);
			} else {
				CTabItem item = findTabItem(tabFolder, editor);
				if (item != null) {
					tabFolder.setSelection(item);
				}
			}
		}
		markDirty();
	}

	/**
	 * A MappingSchemaListener is registered on the unit so that property and mapping changes
	 * refresh its table row and mark this tab dirty.
	 */
	private void openUnitTab(ExportUnit unit) {
		CTabItem item = SwtUtils.addTabItem(tabFolder, SWT.NONE);
		item.setShowClose(true);

		SqlExportEditor editor = new SqlExportEditor(tabFolder, unit, this);
		final Consumer<ExportUnitProperty> listener = new MappingSchemaListener(this, unit);
		unit.addListener(listener);
		item.setControl(editor);
		this.openTabs.put(unit, editor);

		// Removing by value drops the map entry when the tab closes, so opening the unit again
		// builds a fresh editor.
		item.addDisposeListener(e -> openTabs.values()
				.remove(editor));

		updateTabTitle(editor);
		tabFolder.setSelection(item);
		// initialize runs only after the item has its control and is selected.
		editor.initialize();
	}

	/**
	 * Units leave the job first. Disposing their tab items afterwards fires the dispose listener,
	 * which clears them from openTabs.
	 */
	final void removeSelectedUnits() {
		List<ExportUnit> units = getSelectedUnits();
		for (ExportUnit unit : units) {
			this.config.removeExportUnit(unit);
		}

		for (ExportUnit unit : units) {
			SqlExportEditor tabEditor = openTabs.get(unit);
			if (tabEditor != null) {
				CTabItem tabItem = findTabItem(tabFolder, tabEditor);
				if (tabItem != null) {
					tabItem.dispose();
				}
			}
		}
		this.unitViewer.refresh();
		markDirty();
	}

	@SuppressWarnings("unchecked")
	final List<ExportUnit> getSelectedUnits() {
		return (List<ExportUnit>) this.unitViewer.getStructuredSelection()
				.toList().stream()
				.map(ExportUnit.class::cast)
				.collect(Collectors.toList());
	}

	private void updateTabTitle(SqlExportEditor tabEditor) {
		if (tabEditor == null) return;
		CTabItem item = findTabItem(tabFolder, tabEditor);
		if (!SwtUtils.isNullOrDisposed(item)) {
			// The tab text is SqlExportJob.unitName applied to the editor's session.
			item.setText(SqlExportJob.unitName(tabEditor.getSession()));
		}
	}

	/**
	 * Copies the connection's id and SQL format into the job and takes the table list from
	 * getProcedures. Switching and relaying out the summary panel run asynchronously and are
	 * skipped if the panel is gone.
	 */
	private void connect(SqlConnection connection) {
		this.sqlConnection = connection;
		final ConnectionConfig conn = connection.getConnection();
		this.config.setTargetConnectionId(conn.getId());
		this.config.setTargetSqlFormat(conn.getSqlFormat());
		this.sqlTables = this.sqlConnection.getProcedures();
		SwtUtils.asyncExecIfAlive(summaryPanel, () -> {
			summaryPanel.showConnection(conn);
			contentArea.layout(true, true);
		});
	}

	/**
	 * Clears the target id but leaves the job's target SQL format unchanged.
	 */
	private void resetConnection() {
		this.sqlConnection = null;
		this.config.setTargetConnectionId(null);
		this.sqlTables = emptyList();
		SwtUtils.asyncExecIfAlive(summaryPanel, () -> {
			summaryPanel.showConnectPanel();
			contentArea.layout(true, true);
		});
	}

	public List<SourceTable> getTables() {
		return this.sqlTables;
	}

	/**
	 * Returns null when the run is aborted, since every abort path returns an empty map and get on
	 * it yields null.
	 */
	public ExportContext exportUnit(ExportUnit unit, ExportUnitListener listener) {
		return exportUnits(singletonList(unit), listener).get(unit);
	}

	public Map<ExportUnit, ExportContext> exportAllUnits() {
		// Runs only the units the job reports as enabled.
		return exportUnits(this.config.getEnabledUnits(), null);
	}

	public Map<ExportUnit, ExportContext> exportSelectedUnits() {
		// Uses the table selection instead of the enabled-unit list.
		return exportUnits(getSelectedUnits(), null);
	}

	/**
	 * The checks run in this order, and the first failure returns an empty map: validation, user
	 * confirmation, the migration feature, then availability of the target format. An invalid
	 * license only shows the trial-limit dialog and continues. Anything thrown by runUnits is
	 * logged, shown and turned into an empty map.
	 */
	public Map<ExportUnit, ExportContext> exportUnits(List<ExportUnit> units, ExportUnitListener listener) {
		// Validate units
		List<ValidationIssue> issues = this.config.validate(units);
		if (!issues.isEmpty()) {
			// Only the first issue is shown, even when several are found.
			ValidationIssue issue = issues.get(0);
			openWarning(getShell(), issue.title, issue.description);
			return emptyMap();
		}

		// Confirmation interface
		if (!openConfirm(getShell(), "Confirm export",
				String.format("In total %d export units will be run.", units.size()))) {
			return emptyMap();
		}

		if (!AppSupport.hasFeature(StudioFeature.SQL_MIGRATION)) {
			openWarning(getShell(), "Export Unavailable",
					"Migration To SQL is not available with the current license.");
			return emptyMap();
		}

		SqlFormat format = this.config.getTargetSqlFormat();
		if (!SqlExportJob.isFormatAvailable(format)) {
			openWarning(getShell(),
					"Export Target Unavailable",
					"The export target '"+ format.getDisplayName() +"' is not available with the current license.");
			return emptyMap();
		}
		if (SqlExportJob.isLicenseInvalid()) {
			showTrialLimitDialog(getShell());
		}

		final Map<ExportUnit, ExportContext> results;
		try {
			results = this.config.runUnits(units, listener);
		} catch (Exception err) {
			Logger.warn(err);
			showErrorWithException(getShell(), "Error during export", err.getMessage(), err);
			return emptyMap();
		}

		return results;
	}

	// ---------------------------------------------------------------------------------
	//  UI elements
	// ---------------------------------------------------------------------------------

	public void selectTargetDatabase(ExportUnit unit) {
		// Offers the tables from the current SQL connection. Cancelling or choosing nothing leaves
		// the unit's target database unchanged.
		List<SourceTable> sqlTables = getTables();

		DatabaseSelectionDialog dialog = new DatabaseSelectionDialog(getShell(), sqlTables);
		int returnCode = dialog.open();
		String database = dialog.getSelectedDatabase();
		if (returnCode != Window.OK || database == null) {
			return;
		}
		unit.setTargetDatabase(database);
	}

	public void chooseOutputFile(ExportUnit unit) {
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setText("Select Target File Path");
		dialog.setFilterExtensions(new String[]{"*.sql", "*.*"});
		dialog.setFilterNames(new String[]{"SQL Files (*.sql)", "All Files (*.*)"});
		// The starting folder is the target directory reached through the unit's getConnection,
		// and it is used as the filter path only if it is an existing directory.
		String initialDir = unit.getConnection().getTargetDirectoryPath();
		File base = new File(initialDir);
		if (base.isDirectory()) {
			dialog.setFilterPath(base.getAbsolutePath());
		}
		if (StringUtils.isNotBlank(unit.getTargetFilePath())) {
			dialog.setFileName(unit.getTargetFilePath());
		} else {
			// The default name comes from the source collection, so "users" gives
			// "users_export.sql".
			dialog.setFileName(unit.getSourceCollection() + "_export.sql");
		}
		final String selected = dialog.open();
		if (selected == null) {
			return;
		}
		try {
			Path relative = base.toPath().relativize(new File(selected).toPath());
			if (relative != null) {
				unit.setTargetFilePath(relative.toString());
			}
		} catch (IllegalArgumentException invalid) {
			// Ignore
		}
	}

	// ---------------------------------------------------------------------------------
	//  The export document
	// ---------------------------------------------------------------------------------

	private List<String> getUnitDescriptions() {
		// Yields the description of every validation issue found for the enabled units; an empty
		// list means they passed validation.
		List<ExportUnit> units = this.config.getEnabledUnits();
		return ((List<ValidationIssue>) this.config.validate(units)).stream()
				.map(validation -> validation.description)
				.collect(Collectors.toList());
	}

	private MigrationToSqlTask createConfigRecord(String name) {
		// The task record is built from config.copy() rather than from the live config.
		return new MigrationToSqlTask(name, config.copy());
	}

	// ---------------------------------------------------------------------------------
	//  Miscellaneous
	// ---------------------------------------------------------------------------------

	private static CTabItem findTabItem(CTabFolder folder, Control tab) {
		if (tab == null) {
			return null;
		}
		for (CTabItem item : folder.getItems()) {
			if (!SwtUtils.isNullOrDisposed(item) && item.getControl() == tab) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean isReady() {
		if (hasUnsavedChanges()) {
			selectTabOf(this);
			UnsavedChangesDialog dialog = new UnsavedChangesDialog(getShell(), this.migrationPanel);
			if (dialog.open() == Dialog.OK) {
				return true;
			} else {
				return !hasUnsavedChanges();
			}
		}
		return true;
	}

	@Override
	public boolean confirmClose(boolean dirty) {
		// On approval the title label is disposed before the close goes ahead; a refusal leaves
		// the tab as it was.
		if (isReady()) {
			this.titleHolder.getTitleLabel().dispose();
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------
	//  Information dialogs
	// ---------------------------------------------------------------------------------

	static void showMigrationInfo(Shell shell) {
		// Shows the same content as showFirstSteps, but through showButtonsWith and without a
		// remembered-choice key.
		Dialogs.showButtonsWith(shell, "Migrating your MongoDB collections to SQL",
				firstStepsContent(), 5, new String[] {OK_LABEL}, 0);
	}

	public static void showFirstSteps(Shell shell) {
		// The key "migration_to_sql_instructions" identifies the remembered choice for this
		// dialog.
		Dialogs.showRememberedChoiceWith(shell, "First steps: Migrating your MongoDB collections to SQL",
				firstStepsContent(),
				5,
				"migration_to_sql_instructions",
				new String[] { OK_LABEL }, 0,
				-1);
	}

	/**
	 * Returns a factory rather than a control so that each dialog builds its own content into its
	 * parent. The wrapping intro label and the documentation link each span four columns, with the
	 * five step texts from populateLinks between them.
	 */
	private static Function<Composite, Control> firstStepsContent() {
		return parent -> {
			Composite container = new Composite(parent, SWT.NONE);
			GridLayout layout = LayoutBuilder.builder().create();
			container.setLayout(layout);

			Label instructions = new Label(container, SWT.WRAP);
			instructions.setText("The MongoDB → SQL Migration tab lets you export data from MongoDB "
					+ "to a SQL database in five steps:\n");
			instructions.setLayoutData(GridDataBuilder.builder()
					.span(4, 1)
					.grab(true, false)
					.create());

			populateLinks(container, newArrayList(
					"Set your target SQL connection or directory.",
					"Add one or more export units in the Overview tab. "
							+ "Each export unit corresponds to a MongoDB collection that will be "
							+ "exported to a set of SQL tables.",
					"Double-click on an export unit to open its mapping. "
							+ "It lets you configure how fields within your MongoDB documents "
							+ "should be mapped to their corresponding SQL tables and columns.",
					"Preview your export in two ways: "
							+ "Use SQL Table Preview to see the resulting SQL tables and their columns, "
							+ "or SQL Statement Preview to see the SQL statements written for your export.",
					"Once your configuration is set, run the migration by clicking on the \"Run monitored export\" button "
							+ "in the mapping toolbar or the \"Run migration\" button in the task toolbar."
			));

			Link docs = new Link(container, SWT.WRAP);
			docs.setText("\nView the full <a href=\""+ MIGRATION_TO_SQL_TUTORIAL.getUrl()
					+ "\">MongoDB → SQL Migration documentation</a> at our <a href=\""
					+ KNOWLEDGE_BASE.getUrl() + "\">Knowledge Base</a>.\n");
			makeLinkClickable(docs);
			docs.setLayoutData(GridDataBuilder.builder()
					.span(4, 1)
					.grab(true, false)
					.create());

			return container;
		};
	}

	/**
	 * Called by exportUnits when the license is invalid, and the export still runs afterwards. The
	 * link is made clickable so the mail link in the text works, and its own remembered-choice key
	 * keeps it apart from the first-steps dialog.
	 */
	public static void showTrialLimitDialog(Shell shell) {
		Function<Composite, Control> content = parent -> {
			Link link = new Link(parent, SWT.WRAP);
			link.setText("Your free trial grants you access to all Enterprise features, "
					+ "including SQL Migration with a limit of 1,000 documents per collection.\n\n"
					+ "To export tables of unlimited size, learn more about our Enterprise license "
					+ "or get in touch with our Sales team at "
					+ "<a href=\"mailto:"+ SALES_EMAIL.getUrl() +"\">"+ SALES_EMAIL.getUrl() +"</a>.");
			SwtUtils.makeLinkClickable(link);
			link.setLayoutData(GridDataBuilder.builder()
					.span(4, 1)
					.grab(true, false)
					.create());
			return link;
		};

		Dialogs.showRememberedChoiceWith(shell,
				"This migration is limited to 1,000 documents per collection",
				content, 5, "migration_to_sql_1000_documents_limit",
				new String[] { OK_LABEL },
				0, 1);
	}

}
