/*
 * Shows MongoDB's current operations for one connection in a read-only document view that can be
 * refreshed by hand or by timer, filtered, and used to kill an operation. The constructor builds
 * the connection bar, the filter bar, the refresh bar and the docs view through initLayout. Each
 * refresh turns the combos, checkboxes and type toggles into a CurrentOpQuery in
 * buildOperationFilter and passes it to showCurrentOperations. onResult accepts only the result of
 * the latest request and, when retention is on, merges in operations that have vanished since the
 * previous result. Filter choices, the slow threshold, the refresh period and the retention time
 * are read from and saved to AppSettings.
 */
package t3.dataman.currentops;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import app.utils.CurrentOpQuery;
import app.utils.QueryState;
import t3.utils.bookmark.ConnectionInfoPanel;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewFeature;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.ViewKind;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.settings.OperationType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class CurrentOpsView extends ConnectionInfoPanel {

	public static final String TITLE = "Current Operations";
	public static final String TITLE_WITH_MNEMONIC = "Current &Operations";

	protected final AppWindow appWindow;
	/**
	 * Passed to showCurrentOperations; it is true only for the first onPageRefresh call and is
	 * cleared right after that call.
	 */
	protected boolean initialRefresh = true;
	protected Combo databaseCombo;
	/** The filter bar: this view's query builder. */
	protected Composite filterComposite;
	protected Combo collectionCombo;
	protected Button showSysOpsButton;
	protected Button showOwnOpsButton;
	protected Button showSlowOpsButton;
	/**
	 * Editable combo whose text is parsed into slowThreshold by applySlowThresholdText.
	 */
	protected Combo slowThresholdCombo;
	protected Button retainExpiredButton;

	/**
	 * Null while auto refresh is off; otherwise it holds the single active timer, which the
	 * dispose listener cancels.
	 */
	protected Timer refreshTimer = null;

	protected ToolBar operationTypeBar;
	protected ToolItem typeNoneItem;
	protected ToolItem typeUpdateItem;
	protected ToolItem typeInsertItem;
	protected ToolItem typeQueryItem;
	protected ToolItem typeGetMoreItem;
	protected ToolItem typeRemoveItem;
	protected ToolItem typeKillCursorsItem;

	/**
	 * Labels map to milliseconds, and the map order is the combo order. The value 0 ("Don't
	 * refresh") stops the timer instead of scheduling one.
	 */
	private static final ImmutableMap REFRESH_INTERVALS = //
			ImmutableMap.<String, Integer>builder()//
					.put("100 ms", 100)//
					.put("500 ms", 500)//
					.put("1 sec", 1_000)//
					.put("2 sec", 2_000)//
					.put("5 sec", 5_000)//
					.put("8 sec", 8_000)//
					.put("10 sec", 10_000)//
					.put("30 sec", 30_000)//
					.put("1 min", 60_000)//
					.put("2 min", 120_000)//
					.put("5 min", 300_000)//
					.put("Don't refresh", 0)//
					.build();

	/**
	 * Rows of the most recent result, compared with the next result to find operations that have
	 * ended.
	 */
	private LinkedHashSet<ExpiringRow> previousOps = new LinkedHashSet<>();
	/**
	 * Operations that have ended, in the order they ended, because the instance is a
	 * LinkedHashSet. The age and size trimming in updateExpiredOps both depend on the oldest
	 * entries coming first.
	 */
	private HashSet<ExpiringRow> expiredOps = new LinkedHashSet<>();
	/**
	 * Retention time in seconds, taken from RETAIN_DURATIONS. A value of 0 ("ever") turns off
	 * removal by age, so only the 10,000-row cap applies.
	 */
	private int expiredTtlSeconds = 0;

	/**
	 * Labels map to seconds; closestRetainLabel maps the saved timeout onto one of them.
	 */
	private static final ImmutableMap RETAIN_DURATIONS = //
			ImmutableMap.<String, Integer>builder()//
					.put("10 sec", 10)//
					.put("30 sec", 30)//
					.put("1 min", 60)//
					.put("2 min", 120)//
					.put("5 min", 300)//
					.put("10 min", 600)//
					.put("ever", 0)//
					.build();

	/**
	 * Its labels become the slow-threshold combo items; applySlowThresholdText turns a label such
	 * as "3 sec" into 3 seconds.
	 */
	private static final ImmutableMap SLOW_THRESHOLDS = //
			ImmutableMap.<String, Integer>builder()//
					.put("1 sec", 1_000)//
					.put("3 sec", 3_000)//
					.put("10 sec", 10_000)//
					.put("30 sec", 30_000)//
					.build();

	/**
	 * Threshold in seconds, passed to setSecsRunningGreaterThan while "Show Only Slow Ops" is
	 * checked.
	 */
	int slowThreshold;

	public CurrentOpsView(final Composite parent, final AppWindow appWindow, final MongoConnection connection, final String db, final String coll) {
		super(parent, SWT.NONE, appWindow.app, connection);
		this.appWindow = appWindow;
		this.database = db;
		this.collection = coll;
		// initLayout creates the docs view, so it must run before the two calls below, which use
		// that view.
		initLayout();
		// Operations are not editable: the table reads the read-only state from this view.
		setReadOnlyFlag(true);
		// No type icons or type colours in the table cells.
		view.getTableView().setInitialOption(true);
		// The dispose listener stops the auto refresh timer so it stops firing once the view is
		// gone.
		addDisposeListener((e) -> {
			if (refreshTimer != null) {
				refreshTimer.cancel();
			}
		});
	}

	/**
	 * Empty label used as a spacer cell in the filter grid.
	 */
	protected Label newLabel(final Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	@Override
	protected void createControls() {
		layoutComposite = new Composite(this, SWT.NONE);
		final GridData layoutCompositeGridData = GridDataBuilder.fillDefaults().align(4, 16777216).span(1, 1).grab(true, false).create();
		layoutComposite.setLayoutData(layoutCompositeGridData);
		// The eight columns hold, in order: user icon, user label, server icon, server label,
		// database icon, database combo, collection icon, collection combo.
		layoutComposite.setLayout(LayoutBuilder.swtDefaults().spacing(2, 0).extendedMargins(5, 5, 4, 0).numColumns(8).create());

		userIcon = new Label(layoutComposite, SWT.NONE);
		userIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/user.png"));
		final GridData userIconLayoutData = GridDataBuilder.swtDefaults().exclude(false).create();
		userIcon.setLayoutData(userIconLayoutData);

		userLabel = new Label(layoutComposite, SWT.NONE);
		final GridData userLabelGridData = GridDataBuilder.swtDefaults().align(4, 16777216).span(1, 1).grab(false, false).exclude(false).create();
		userLabel.setLayoutData(userLabelGridData);
		// With no user name, the user icon and label are excluded from the layout, so they take no
		// space.
		if (getUserName().isEmpty()) {
			((GridData) userIcon.getLayoutData()).exclude = true;
			((GridData) userLabel.getLayoutData()).exclude = true;
		}
		SwtUtils.addCopyMenu(userLabel);

		new Label(layoutComposite, SWT.NONE).setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		serverLabel = new Label(layoutComposite, SWT.NONE);
		serverLabel.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).span(1, 1).grab(false, false).create());
		SwtUtils.addCopyMenu(serverLabel);

		new Label(layoutComposite, SWT.NONE).setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database.png"));
		// The same builder makes both combos. A width hint of 1 with horizontal grab makes the
		// combos take their width from the spare row space, not from their longest item.
		final GridDataBuilder comboGridDataBase = GridDataBuilder.swtDefaults().grab(true, false).hint(1, -1);
		databaseCombo = new Combo(layoutComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		databaseCombo.setLayoutData(comboGridDataBase.create());
		// Index 0 is the "all" entry, which is why database indexes in this class are offset by
		// one.
		databaseCombo.add("<all databases>");
		final List<String> databases = getConnection().getDatabaseNames();
		for (final String databaseNameEx : databases) {
			databaseCombo.add(databaseNameEx);
		}
		// Listeners are called in the order they were added, so the database selection is applied
		// before the refresh runs.
		databaseCombo.addSelectionListener(new SelectDatabaseListener(this));
		databaseCombo.addSelectionListener(new RefreshAfterSelectListener(this));

		collectionIcon = new Label(layoutComposite, SWT.NONE);
		collectionIcon.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
		collectionCombo = new Combo(layoutComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		collectionCombo.addSelectionListener(new SelectCollectionListener(this));
		collectionCombo.addSelectionListener(new RefreshAfterSelectListener(this));
		collectionCombo.setLayoutData(comboGridDataBase.create());

		// indexOf returns -1 for a database that is not listed, and -1 + 1 selects index 0, "<all
		// databases>".
		databaseCombo.select(databases.indexOf(database) + 1);
		// Runs after the database is selected, because refreshCollections reads the database
		// combo's selection.
		refreshCollections();

		// Filters
		filterComposite = new Composite(this, SWT.NONE);
		// Twelve columns fit every filter control in one row: ten cells when the own-ops checkbox
		// and its spacer are left out, twelve with them.
		final GridLayout gridLayout = LayoutBuilder.swtDefaults().extendedMargins(5, 0, 5, 5).numColumns(12).create();
		filterComposite.setLayout(gridLayout);
		final GridData gridData = GridDataBuilder.swtDefaults().grab(true, false).create();
		filterComposite.setLayoutData(gridData);
		buildFilters(filterComposite);

		// The database and collection labels are created in a hidden, layout-excluded composite,
		// so they exist but never show or take space.
		final Composite composite = new Composite(this, SWT.NONE);
		databaseLabel = new Label(composite, SWT.NONE);
		collectionLabel = new Label(composite, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.fillDefaults().exclude(true).create());
		composite.setVisible(false);
	}

	@Override
	protected void createTopBar(Composite parent) {
		super.createTopBar(parent);
		// rightBar is used only after super.createTopBar has returned.
		buildRefreshBar(rightBar);
	}

	protected void buildFilters(final Composite parent) {
		final Label fltLabel = new Label(parent, SWT.NONE);
		fltLabel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).create());
		fltLabel.setText("Filters:");

		buildOperationTypeBar(parent);
		newLabel(parent);

		showSlowOpsButton = new Button(parent, SWT.CHECK);
		showSlowOpsButton.setText("Show Only Slow Ops");
		showSlowOpsButton.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).grab(false, false).create());
		showSlowOpsButton.setToolTipText("Show only operations that have been executing for at least the selected amount of time.");
		// The checkbox state is restored from settings. setSelection fires no listener, so
		// restoring it starts no refresh.
		showSlowOpsButton.setSelection(AppSettings.getInstance().isTaskMonitorFiltered(OperationType.OP_SLOW));
		showSlowOpsButton.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_SLOW));

		slowThresholdCombo = new Combo(parent, SWT.DROP_DOWN);
		slowThresholdCombo.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).grab(false, false).create());
		slowThresholdCombo.setItems((String[]) SLOW_THRESHOLDS.keySet().toArray(new String[0]));
		slowThresholdCombo.setToolTipText("Show only operations that have been executing for at least this number of seconds.");
		slowThresholdCombo.addVerifyListener(new SecondsStripper(this));
		slowThresholdCombo.addFocusListener(new FilterFocusLostListener(this));
		slowThresholdCombo.addKeyListener(new EnterKeyListener(this));
		// Runs after the items are set, so selectSlowThreshold can find the saved threshold among
		// them by label.
		resetSlowThreshold();

		newLabel(parent);

		retainExpiredButton = new Button(parent, SWT.CHECK);
		// Retention starts switched on; this state is not loaded from settings.
		retainExpiredButton.setSelection(true);
		retainExpiredButton.setText("Retain Expired Ops for");
		retainExpiredButton.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).grab(false, false).create());
		retainExpiredButton.setToolTipText("Keep operations that are no longer part of the current operations, as reported by MongoDB, in the list for a while.");
		retainExpiredButton.addSelectionListener(new ReloadListener(this));
		final Combo retainExpiredCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		retainExpiredCombo.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).grab(false, false).create());
		retainExpiredCombo.setItems((String[]) RETAIN_DURATIONS.keySet().toArray(new String[0]));
		retainExpiredCombo.setToolTipText("Keep the expired operations in the list for this amount of time.");

		// Writes the seconds for a chosen label into expiredTtlSeconds, e.g. "2 min" gives 120.
		final Consumer<String> updateRetentionTime = (selection) -> expiredTtlSeconds = (Integer) RETAIN_DURATIONS.get(selection);
		final String rtLabel = closestRetainLabel();
		retainExpiredCombo.setText(rtLabel);
		// The initial value is applied directly here. The modify listener is added only
		// afterwards, so setting up the combo does not save the setting again.
		updateRetentionTime.accept(rtLabel);
		retainExpiredCombo.addModifyListener((e) -> {
			updateRetentionTime.accept(retainExpiredCombo.getText());
			AppSettings.getInstance().setTaskMonitorExpiredOperationsTimeout(expiredTtlSeconds);
			AppSettings.getInstance().save();
		});

		newLabel(parent);
		// The own-ops checkbox exists only for servers at version 3.2.9 or later; on older servers
		// the field stays null, and onPageRefresh checks for that.
		if (connection.isVersionAtLeast(3, 2, 9)) {
			showOwnOpsButton = new Button(parent, SWT.CHECK);
			showOwnOpsButton.setText("Show Own Ops only");
			showOwnOpsButton.setLayoutData(GridDataBuilder.fillDefaults().align(16384, 16777216).grab(false, false).create());
			showOwnOpsButton.setToolTipText("Effectively runs 'db.currentOps({$ownOps: true})'.\n\nShows operations for the current user only, which does not require the 'inprog' privilege.");
			newLabel(parent);
		}

		showSysOpsButton = new Button(parent, SWT.CHECK);
		showSysOpsButton.setText("Show Sys Ops");
		showSysOpsButton.setLayoutData(GridDataBuilder.fillDefaults().align(4, 16777216).grab(false, false).create());
		showSysOpsButton.setToolTipText(
				"Effectively runs 'db.currentOp(true)'.\n\nShows information on all in-progress operations, including operations on idle connections and system operations. All filters are ignored.\n\nAlso equivalent to 'db.currentOps({ \"$all\": true })'.");
		// Added before the filter-toggle and refresh listeners, so the ignore-filters state is set
		// before the refresh reads the filters.
		final ShowSysOpsListener showSysOpsListener = new ShowSysOpsListener(this);
		showSysOpsButton.addSelectionListener(showSysOpsListener);
		showSysOpsButton.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_ALL));
		showSysOpsButton.addSelectionListener(new RefreshAfterSelectListener(this));
		// The filters are switched off directly here, because setSelection does not fire the
		// selection listeners.
		if (AppSettings.getInstance().isTaskMonitorFiltered(OperationType.OP_ALL)) {
			showSysOpsButton.setSelection(true);
			showSysOpsListener.setIgnoringFilters(true);
		}
	}

	/**
	 * Empties both sets, so the next result starts a fresh comparison and shows no retained rows.
	 */
	final void clearOperations() {
		expiredOps.clear();
		previousOps.clear();
	}

	/**
	 * Builds seven check items. Each item refreshes and records its toggle in settings, and a
	 * checked item adds its operation type to the query in buildOperationFilter.
	 */
	protected void buildOperationTypeBar(final Composite parent) {
		operationTypeBar = new ToolBar(parent, SWT.FLAT);
		operationTypeBar.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).create());

		typeNoneItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeNoneItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-n.png"));
		typeNoneItem.setToolTipText("Type of operation 'none'");
		typeNoneItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeNoneItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_NONE));

		typeUpdateItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeUpdateItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-u.png"));
		typeUpdateItem.setToolTipText("Type of operation 'update'");
		typeUpdateItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeUpdateItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_UPDATE));

		typeInsertItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeInsertItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-i.png"));
		typeInsertItem.setToolTipText("Type of operation 'insert'");
		typeInsertItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeInsertItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_INSERT));

		typeQueryItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeQueryItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-q.png"));
		typeQueryItem.setToolTipText("Type of operation 'query'");
		typeQueryItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeQueryItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_QUERY));

		typeGetMoreItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeGetMoreItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-g.png"));
		typeGetMoreItem.setToolTipText("Type of operation 'getmore'");
		typeGetMoreItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeGetMoreItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_GETMORE));

		typeRemoveItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeRemoveItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-r.png"));
		typeRemoveItem.setToolTipText("Type of operation 'remove'");
		typeRemoveItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeRemoveItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_REMOVE));

		typeKillCursorsItem = new ToolItem(operationTypeBar, SWT.CHECK);
		typeKillCursorsItem.setImage(ImageCache.getImage("/t3/utils/fugue/16x16/document-attribute-k.png"));
		typeKillCursorsItem.setToolTipText("Type of operation 'killcursors'");
		typeKillCursorsItem.addSelectionListener(new RefreshAfterSelectListener(this));
		typeKillCursorsItem.addSelectionListener(new OperationFilterToggleListener(OperationType.OP_KILLCURSORS));

		// Overwrites the short tooltips set above with longer texts that depend on the server
		// version.
		updateTypeTooltips();

		final AppSettings s = AppSettings.getInstance();

		// setSelection fires no selection listener, so restoring the saved toggles triggers
		// neither a refresh nor a settings write.
		typeNoneItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_NONE));
		typeUpdateItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_UPDATE));
		typeInsertItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_INSERT));
		typeQueryItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_QUERY));
		typeGetMoreItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_GETMORE));
		typeRemoveItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_REMOVE));
		typeKillCursorsItem.setSelection(s.isTaskMonitorFiltered(OperationType.OP_KILLCURSORS));
	}

	protected void updateTypeTooltips() {
		typeGetMoreItem.setToolTipText("getmore\n\nOperations requesting data from a cursor");
		typeKillCursorsItem.setToolTipText("killcursors\n\nOperations that remove cursor references from the server");
		// Insert, update and remove get their own texts only on this branch. Otherwise they keep
		// the short tooltips from buildOperationTypeBar, and the query tooltip says it covers
		// those operations.
		if (connection.hasVersion(3, 0)) {
			typeInsertItem.setToolTipText("insert\n\nOperations using the insert() command");
			typeUpdateItem.setToolTipText("update\n\nOperations using the update() command");
			typeRemoveItem.setToolTipText(
					"remove\n\nOperations using MongoDB's delete() internal command. The remove methods provided by the MongoDB drivers use this command internally.");
			typeQueryItem.setToolTipText("query\n\nInclude read operations as well as most commands such as the createIndexes command and the findandmodify command.");
		}
		else {
			typeQueryItem.setToolTipText(
					"query\n\nInclude read operations as well as most commands such as the createIndexes() command and the findandmodify() command. Also includes operations that use the insert(), update() and delete() commands.");
		}
	}

	protected void buildRefreshBar(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Five columns: separator, refresh toolbar, frequency options, separator, kill button.
		final GridLayout gridLayout = LayoutBuilder.swtDefaults().margins(0, 0).numColumns(5).create();
		composite.setLayout(gridLayout);
		composite.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).create());

		final Label rightSeparator = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
		final GridData rightSeparatorGridData = GridDataBuilder.swtDefaults().hint(8, 16).align(16777216, 16777216).grab(false, false).create();
		rightSeparator.setLayoutData(rightSeparatorGridData);

		final ToolBar actionToolbar = new ToolBar(composite, SWT.FLAT);
		final GridData actionToolbarGridData = GridDataBuilder.swtDefaults().align(1, 16777216).create();
		actionToolbar.setLayoutData(actionToolbarGridData);

		final ToolItem refreshItem = new ToolItem(actionToolbar, SWT.PUSH);
		final Image refreshIcon = ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png");
		refreshItem.setImage(refreshIcon);
		refreshItem.setToolTipText("Refresh");
		refreshItem.addSelectionListener(new RefreshSelectListener(this));

		final Composite opts = new Composite(composite, SWT.NONE);
		opts.setLayoutData(GridDataBuilder.swtDefaults().create());
		opts.setLayout(LayoutBuilder.fillDefaults().numColumns(2).create());

		new Label(opts, SWT.NONE).setText("Update frequency:");
		final Combo refreshFrequencyCombo = new Combo(opts, SWT.DROP_DOWN | SWT.READ_ONLY);
		refreshFrequencyCombo.setItems((String[]) REFRESH_INTERVALS.keySet().toArray(new String[0]));
		// Ignores any text that is not a known label. A positive interval is saved and replaces
		// the running timer, so at most one timer runs at a time. An interval of 0 cancels the
		// timer and clears the field.
		refreshFrequencyCombo.addModifyListener((e) -> {
			final String text = refreshFrequencyCombo.getText();
			if (REFRESH_INTERVALS.containsKey(text)) {
				final int interval = (Integer) REFRESH_INTERVALS.get(text);
				AppSettings.getInstance().setTaskMonitorAutoRefreshPeriod(interval);
				AppSettings.getInstance().save();
				if (interval > 0) {
					if (refreshTimer != null) {
						refreshTimer.cancel();
					}
					// A daemon timer thread does not keep the JVM alive on its own.
					refreshTimer = new Timer(true);
					// The delay and the period are both the saved period, so the first timed
					// refresh comes one full period after the choice, e.g. 5 seconds for "5 sec".
					refreshTimer.schedule(new RefreshTimerTask(this), AppSettings.getInstance().getTaskMonitorAutoRefreshPeriod(), AppSettings.getInstance().getTaskMonitorAutoRefreshPeriod());
				}
				else if (refreshTimer != null) {
					refreshTimer.cancel();
					refreshTimer = null;
				}
			}
		});
		refreshFrequencyCombo.setText(closestRefreshLabel());
		refreshFrequencyCombo.setToolTipText("Refresh the list of current operations within the specified interval.");

		final Label middleSeparator = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
		final GridData middleSeparatorGridData = GridDataBuilder.swtDefaults().hint(8, 16).align(16777216, 16777216).grab(false, false).create();
		middleSeparator.setLayoutData(middleSeparatorGridData);

		final Button killButton = new Button(composite, SWT.PUSH);
		killButton.setLayoutData(GridDataBuilder.swtDefaults().align(4, 16777216).create());
		killButton.setText("Kill Operation");
		killButton.addSelectionListener(new KillOperationListener(this));
	}

	/**
	 * Returns the label whose interval is nearest the saved period. A strict comparison means a
	 * tie keeps the earlier label in map order. Example: a saved 700 ms is 200 from "500 ms" and
	 * 300 from "1 sec", giving "500 ms"; a saved 30 ms is 30 from 0 and 70 from 100, giving "Don't
	 * refresh".
	 */
	private String closestRefreshLabel() {
		final int currentInterval = AppSettings.getInstance().getTaskMonitorAutoRefreshPeriod();
		int minDifference = Integer.MAX_VALUE;
		// Starting from the first entry means a label is always returned, because the map is not
		// empty.
		Map.Entry<String, Integer> closestEntry = (Map.Entry<String, Integer>) REFRESH_INTERVALS.entrySet().iterator().next();
		for (final Map.Entry<String, Integer> entry : (Iterable<Map.Entry<String, Integer>>) REFRESH_INTERVALS.entrySet()) {
			final int difference = Math.abs(entry.getValue() - currentInterval);
			if (difference < minDifference) {
				minDifference = difference;
				closestEntry = entry;
			}
		}
		return closestEntry.getKey();
	}

	/**
	 * Same nearest-match rule for the retention timeout. Example: a saved 45 seconds is 15 from
	 * both "30 sec" and "1 min"; the tie keeps the earlier "30 sec". A saved 0 gives "ever".
	 */
	private String closestRetainLabel() {
		final int currentInterval = AppSettings.getInstance().getTaskMonitorExpiredOperationsTimeout();
		int minDifference = Integer.MAX_VALUE;
		Map.Entry<String, Integer> closestEntry = (Map.Entry<String, Integer>) RETAIN_DURATIONS.entrySet().iterator().next();
		for (final Map.Entry<String, Integer> entry : (Iterable<Map.Entry<String, Integer>>) RETAIN_DURATIONS.entrySet()) {
			final int difference = Math.abs(entry.getValue() - currentInterval);
			if (difference < minDifference) {
				minDifference = difference;
				closestEntry = entry;
			}
		}
		return closestEntry.getKey();
	}

	/**
	 * With null, only "<all collections>" is listed and selected. Otherwise the current collection
	 * is selected, and an unknown one gives -1 + 1, index 0.
	 */
	protected void populateCollections(final List<String> collNames) {
		collectionCombo.removeAll();
		collectionCombo.add("<all collections>");
		if (collNames != null) {
			for (final String collNameEx : collNames) {
				collectionCombo.add(collNameEx);
			}
			collectionCombo.select(collNames.indexOf(collection) + 1);
		}
		else {
			collectionCombo.select(0);
		}
	}

	protected void refreshCollections() {
		List<String> collectionNames = null;
		// Index 0, "<all databases>", becomes an empty name, so no collections are fetched.
		final String databaseName = (databaseCombo.getSelectionIndex() > 0) ? databaseCombo.getText() : "";
		if (!databaseName.isEmpty()) {
			// The list returned now may be null. The callback later repopulates the combo on the
			// UI thread from the cached names, unless the display or the combo has been disposed
			// by then.
			collectionNames = getConnection().getCollectionNames(databaseName, true, (error) -> {
				final Display d = Display.getDefault();
				if (d.isDisposed() || collectionCombo.isDisposed()) {
					return;
				}
				d.asyncExec(() -> populateCollections(getConnection().getCachedCollectionNames(databaseName, true)));
			});
		}
		populateCollections(collectionNames);
	}

	/**
	 * "Show Sys Ops" returns a query with only the all flag, so every other filter is ignored. A
	 * collection is added only together with a database, and each checked type item adds its
	 * operation type.
	 */
	protected CurrentOpQuery buildOperationFilter() {
		final CurrentOpQuery filter = new CurrentOpQuery();
		if (showSysOpsButton.getSelection()) {
			filter.setAll(true);
			return filter;
		}
		final String databaseName = (databaseCombo.getSelectionIndex() > 0) ? databaseCombo.getText() : "";
		final String collectionName = (collectionCombo.getSelectionIndex() > 0) ? collectionCombo.getText() : "";
		if (!databaseName.isEmpty()) {
			filter.setDatabase(databaseName);
			if (!collectionName.isEmpty()) {
				filter.setCollection(collectionName);
			}
		}
		if (showSlowOpsButton.getSelection()) {
			filter.setSecsRunningGreaterThan(slowThreshold);
		}
		if (typeNoneItem.getSelection()) {
			filter.setOpNone();
		}
		if (typeUpdateItem.getSelection()) {
			filter.setOpUpdate();
		}
		if (typeInsertItem.getSelection()) {
			filter.setOpInsert();
		}
		if (typeQueryItem.getSelection()) {
			filter.setOpQuery();
		}
		if (typeGetMoreItem.getSelection()) {
			filter.setOpGetMore();
		}
		if (typeRemoveItem.getSelection()) {
			filter.setOpRemove();
		}
		if (typeKillCursorsItem.getSelection()) {
			filter.setOpKillCursors();
		}
		return filter;
	}

	protected void initLayout() {
		setLayout(LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create());
		this.createControls();
		this.createTopBar(this);
		// The view is created after the top bar, so it follows the top bar in this composite's
		// one-column grid.
		this.view = new DocsViewComposite(this, this, this.idFormatter, null);
		this.view.init(false);
		this.view.setFocusListener(this.focusListener);
		final GridData viewGridData = GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create();
		view.setLayoutData(viewGridData);
		// Rows are keyed by "opid" (CurrentOpsTask sets it as the id key), and each refresh
		// restores the selection through createSelectAction.
		canDelete();
		// The canDelete call above switches the docs view to the table as the starting view.
		setKeepFocus(false);
		attachViewListeners();
		createStatusBar(this);
	}

	@Override
	public void onActivate() {
		super.onActivate();
		this.appWindow.onViewActivated(this.getShell());
	}

	@Override
	public void refresh() {
		// The kill callback reaches this through asyncExec, so the view may already be disposed;
		// in that case no query starts.
		if (isDisposed()) {
			return;
		}
		onPageRefresh(0, this.skip);
	}

	protected Runnable createSelectAction(final DocumentNode select) {
		if (select == null) {
			return () -> {
			};
		}
		return () -> {
			final RootDocument selDoc = view.getDocuments().findByValue(select.getRootValue());
			if (selDoc != null) {
				view.selectNodes(selDoc, select.getPathNodes());
			}
		};
	}

	@Override
	public void onPageRefresh(final int skip, final int limit) {
		// A request made while another query is running is dropped, not queued; the timer or the
		// next selection asks again.
		if (busy) {
			return;
		}
		boolean ownOps = false;
		if (showOwnOpsButton != null) {
			ownOps = showOwnOpsButton.getSelection();
		}
		// The select action captures the current selection now, so that the same operation can be
		// selected again in the new result.
		setCurrentOperation(docActions.showCurrentOperations(this.connection, this.database, this, this.initialRefresh, ownOps, this.buildOperationFilter(), createSelectAction(this.view.getSelectedNode())));
		this.initialRefresh = false;
		startStatus("Getting current operations", true, false);
		dirty = true;
	}

	@Override
	public void onResult(final QueryState state, boolean selectFirst) {
		// Drops results that do not match the latest request, so a slow response cannot replace a
		// newer one.
		if (!state.matchesSelection(getCurrentOperation())) {
			return;
		}
		clearResults();
		if (retainExpiredButton.getSelection()) {
			updateExpiredOps(state);
		}
		// Pulls skip back onto the last page when the result has shrunk. Example: 45 rows with a
		// page size of 20 give lastPage 2; a skip of 60 exceeds 40 and becomes 40. The row count
		// is read after any retained rows have been added.
		final int lastPage = state.getResult().size() / pageSize;
		if ((lastPage * pageSize) < skip) {
			skip = lastPage * pageSize;
		}
		// The superclass shows the page from the batch size offset.
		state.setBatchSize(skip);
		// A start index of 0 places the full result, including any retained expired rows, from the
		// first row.
		state.setStartIndex(0);
		super.onResult(state, selectFirst);
	}

	/**
	 * Marks the rows that were in the previous result but are missing from this one as expired,
	 * trims the expired set, and appends the survivors to the state. Example: previous {A, B, C}
	 * and new {B, C, D} give the difference {A}.
	 */
	private void updateExpiredOps(final QueryState state) {
		// Map rows to their ExpiringRow counterparts
		final LinkedHashSet<ExpiringRow> newPreviousOps = new LinkedHashSet<>(state.getResult().getDocuments().stream().map(ExpiringRow::new).collect(Collectors.toList()));
		// Calculate the difference between the previous and the next operations
		final List<ExpiringRow> difference = Lists.newArrayList(Sets.difference(previousOps, newPreviousOps));
		previousOps = newPreviousOps;
		// Update the set of terminated operations and add any new terminated operations to it
		difference.forEach((op) -> {
			op.markExpired();
			expiredOps.add(op);
		});
		// Remove any terminated operations that 'expired', based on the TTL parameter
		final Iterator<ExpiringRow> expiringRowIt = expiredOps.iterator();
		// Removes expired rows from the oldest end and stops at the first row that is still within
		// the TTL. This works because the rows are in the order they expired. A TTL of 0 removes
		// nothing here.
		while (expiringRowIt.hasNext() && expiredTtlSeconds > 0 && expiringRowIt.next().isOlderThan(expiredTtlSeconds)) {
			expiringRowIt.remove();
		}
		// Remove the oldest terminated operations while their number exceeds 10,000
		final Iterator<ExpiringRow> removeOldestIt = expiredOps.iterator();
		while (removeOldestIt.hasNext() && expiredOps.size() > 10000) {
			removeOldestIt.next();
			removeOldestIt.remove();
		}
		final List<RootDocument> docs = new LinkedList<>();
		// Continues from where trimming stopped; with no trimming, this is the start of the set.
		// Inserting at index 0 reverses the order, so [A, B, C] becomes [C, B, A], with the most
		// recently expired row first.
		while (removeOldestIt.hasNext()) {
			docs.add(0, removeOldestIt.next().document);
		}
		state.addEntries(docs);
	}

	@Override
	public boolean canEdit() {
		if (busy) {
			return false;
		}
		view.showTreeView();
		setViewType(ViewKind.TREE);
		return true;
	}

	@Override
	public boolean canDelete() {
		if (busy) {
			return false;
		}
		view.showTableView();
		setViewType(ViewKind.TABLE);
		return true;
	}

	@Override
	public boolean canPaste() {
		if (busy) {
			return false;
		}
		view.showJsonView();
		setViewType(ViewKind.JSON);
		return true;
	}

	/**
	 * Returns with no message when nothing is selected or the selection has no root document. It
	 * asks for confirmation before asking the operation manager to kill the operation.
	 */
	protected void killSelectedOperation() {
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return;
		}
		final DocumentNode selected = view.getSelectedDocumentNode();
		if (selected == null) {
			return;
		}
		final RootDocument operation = selected.getRoot();
		if (operation == null) {
			return;
		}
		if (!Dialogs.openConfirm(getShell(), "Kill Operation",
				"WARNING!\nTerminate running operations with extreme caution!\nOnly terminate operations initiated by clients and do not terminate internal database operations.\n\nKill operation " + operation.getName() + " ?")) {
			return;
		}
		final Display display = getDisplay();
		// The callback runs when the kill finishes. It shows any error, clears the busy state and
		// refreshes, all on the UI thread, unless the display has been disposed.
		final boolean success = connection.getOperationManager().killOperation(connection, database, operation, (error) -> {
			if (display.isDisposed()) {
				return;
			}
			display.asyncExec(() -> {
				if (error != null) {
					showError("Kill Operation", error);
				}
				resetBusyState();
				refresh();
			});
		});
		// The status is started only when the kill request was accepted.
		if (success) {
			startStatus("Killing operation ...", true, false);
		}
	}

	/** The delete action kills the selected operation. */
	@Override
	public void deleteCurrentDocument() {
		killSelectedOperation();
	}

	@Override
	protected void buildContextMenu(final Menu menu, final DocsViewFeatures features) {
		// The kill item is enabled only while a document is selected.
		final boolean enableOnSelection = view.getSelectedDocument() != null;
		MenuItem item = new ActionMenuItem(menu, SWT.PUSH);
		item.setText("Refresh View");
		item.setAccelerator(SWT.MOD1 + 'R');
		item.setImage(blankIcon);
		item.setEnabled(features.isRefresh());
		item.addSelectionListener(new RefreshOnlyListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		// True once a group has been added, so the next group is preceded by a separator. The JSON
		// item sets it without adding a separator of its own, so it joins the copy group.
		boolean separator = false;
		if (features.isDeleteDoc()) {
			separator = true;
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Kill Operation...");
			item.setAccelerator(SWT.SHIFT + SWT.DEL);
			item.setEnabled(enableOnSelection);
			item.setImage(blankIcon);
			item.addSelectionListener(new KillOperationMenuListener(this));
		}
		if (features.isCopyValue()) {
			if (separator) {
				new MenuItem(menu, SWT.SEPARATOR);
			}
			separator = true;
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Copy Value As Text");
			item.setAccelerator(SWT.MOD1 + 'C');
			item.setImage(copyIcon);
			item.addSelectionListener(new CopyValueAsTextListener(this));
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Copy Value");
			item.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
			item.setImage(blankIcon);
			item.addSelectionListener(new CopyValueListener(this));
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Copy Field");
			item.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
			item.setImage(blankIcon);
			item.addSelectionListener(new CopyFieldListener(this));
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Copy Field Name");
			item.setAccelerator(SWT.MOD1 + SWT.SHIFT + SWT.ALT + 'C');
			item.setImage(blankIcon);
			item.addSelectionListener(new CopyFieldNameListener(this));
			new ActionMenuItem(menu, SWT.SEPARATOR);
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Copy Document");
			item.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
			item.setImage(copyMultipleIcon);
			item.addSelectionListener(new CopyDocumentListener(this));
		}
		if (features.isViewJson()) {
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("View Document (JSON)...");
			item.setAccelerator(SWT.F3);
			item.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
			item.addSelectionListener(new ViewJsonListener(this));
			separator = true;
		}
		if (features.isStepInto()) {
			if (separator) {
				new MenuItem(menu, SWT.SEPARATOR);
				separator = false;
			}
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Step Into Column");
			item.setAccelerator(SWT.CR);
			item.setImage(blankIcon);
			item.addSelectionListener(new StepIntoColumnListener(this));
			menu.setDefaultItem(item);
		}
		if (features.isStepIntoIndividually()) {
			if (separator) {
				new MenuItem(menu, SWT.SEPARATOR);
				separator = false;
			}
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Step Into Individually");
			item.setAccelerator(SWT.SHIFT + SWT.CR);
			item.setImage(blankIcon);
			item.addSelectionListener(new StepIntoIndividuallyListener(this));
		}
		if (features.findEmbeddedFieldFeature().isPresent()) {
			if (separator) {
				new MenuItem(menu, SWT.SEPARATOR);
				separator = false;
			}
			item = new ActionMenuItem(menu, SWT.PUSH);
			switch ((DocsViewFeature) features.findEmbeddedFieldFeature().get()) {
				case COLLECTION_HIDE_EMBEDDED_FIELDS:
					item.setText("Hide Embedded Fields");
					break;
				case COLLECTION_SHOW_EMBEDDED_FIELDS:
					item.setText("Show Embedded Fields");
					break;
				// Any other feature leaves this item without text.
				default:
					break;
			}
			item.setAccelerator(SWT.CTRL + SWT.CR);
			item.setImage(blankIcon);
			item.addSelectionListener(new ToggleEmbeddedFieldsListener(this));
			final ActionMenuItem showEmbeddedFieldsItem = new ActionMenuItem(menu, SWT.PUSH);
			showEmbeddedFieldsItem.setText("Show All Embedded Fields");
			showEmbeddedFieldsItem.setImage(blankIcon);
			showEmbeddedFieldsItem.addSelectionListener(new ShowAllEmbeddedFieldsListener(this));
			final ActionMenuItem hideEmbeddedFieldsItem = new ActionMenuItem(menu, SWT.PUSH);
			hideEmbeddedFieldsItem.setText("Hide All Embedded Fields");
			hideEmbeddedFieldsItem.setImage(blankIcon);
			hideEmbeddedFieldsItem.addSelectionListener(new HideAllEmbeddedFieldsListener(this));
		}
		if (features.isStepOut()) {
			if (separator) {
				// Step Out is the last group, so the flag is not reset after it.
				new MenuItem(menu, SWT.SEPARATOR);
			}
			item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Step Out");
			item.setAccelerator(SWT.BS);
			item.setImage(blankIcon);
			item.addSelectionListener(new StepOutListener(this));
		}
	}

	/**
	 * No update dialog: the constructor marks the view read-only.
	 */
	@Override
	public void openUpdateDialog(boolean editable) {
	}

	@Override
	public void openRemoveDialog(boolean sortable) {
	}

	/** The features of the context menu, for the main menu. */
	public DocsViewFeatures getFeatures() {
		return getMenuFeatures();
	}

	/** Sorts the fields of the operations by key name, in the tree and in the table. */
	public void sortByKey() {
		view.getTreeView().setAlphabeticalKeys(true);
		view.getTableView().setAlphabetical(true);
	}

	/**
	 * These editing callbacks do nothing. Operations are shown read-only, and only the kill action
	 * acts on the server.
	 */
	@Override
	public void onFieldUpdated(DocumentNode target, List oldPath, int idx, String fieldName, FieldType type, Object value, DocumentScope scope) {
	}

	@Override
	public void onFieldRenamed(DocumentNode target, String newName) {
	}

	@Override
	public void onFieldTypeChanged(DocumentNode target, FieldType newType, Object newValue) {
	}

	@Override
	public void beginEdit() {
	}

	@Override
	public void toggleQueryBuilder() {
	}

	@Override
	public void collapseAll() {
	}

	@Override
	public void addFieldOrElement() {
	}

	@Override
	public void renameSelectedField() {
	}

	@Override
	public void deleteNode() {
	}

	@Override
	public void dropSelectedIndexes() {
	}

	@Override
	public void pasteCopiedDocuments() {
	}

	@Override
	public void editNodeValue() {
	}

	@Override
	public void editJson() {
	}

	@Override
	public void addColumnValue() {
	}

	@Override
	public void redoEdit() {
	}

	@Override
	public void addTableColumn() {
	}

	@Override
	public void selectionChanged() {
	}

	/**
	 * Empty text restores the saved threshold. Otherwise a trailing " sec" is stripped, so "10
	 * sec" becomes "10" and then 10 seconds, which is applied and saved. Text that is not an
	 * integer makes Integer.valueOf throw NumberFormatException.
	 */
	final void applySlowThresholdText(String text) {
		if (text.isEmpty()) {
			resetSlowThreshold();
		} else {
			if (text.endsWith(" sec")) {
				text = text.substring(0, text.length() - 4);
			}
			final int seconds = Integer.valueOf(text);
			selectSlowThreshold(seconds);
			AppSettings.getInstance().setTaskMonitorSlowDefinition(seconds);
			AppSettings.getInstance().save();
		}
	}

	/**
	 * Selects the matching item when one exists: 3 selects "3 sec". Otherwise it writes the label
	 * as text: 7 shows "7 sec". Either way, slowThreshold takes the seconds.
	 */
	final void selectSlowThreshold(final int seconds) {
		final String secondsWithSuffix = String.format("%d sec", seconds);
		final int index = slowThresholdCombo.indexOf(secondsWithSuffix);
		if (index >= 0) {
			slowThresholdCombo.select(index);
		} else {
			slowThresholdCombo.setText(secondsWithSuffix);
		}
		slowThreshold = seconds;
	}

	/**
	 * Restores the threshold saved in settings without saving it again.
	 */
	private void resetSlowThreshold() {
		selectSlowThreshold(AppSettings.getInstance().getTaskMonitorSlowDefinition());
	}

}
