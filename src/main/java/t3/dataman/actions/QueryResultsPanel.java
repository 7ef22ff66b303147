/*
 * Collection tab that runs find queries and shows them in a folder of Result, Query Code and
 * Explain tabs, placed beside a query builder in a horizontal sash. After each page refresh or
 * document read, refreshQueryCode rebuilds the query from the executed text, projection, sort,
 * skip and limit, regenerates the shell code and clears explainLoaded, so the plan reloads when
 * Explain is next shown. The builderVisible flag drives the builder's visibility, aggregate mode
 * and the history and bookmark items. The tabKind field is set by the folder's listeners and by
 * refreshView, and it decides whether isDirty and isValid page the inner folder.
 */
package t3.dataman.actions;

import com.mongodb.ExplainVerbosity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import app.utils.ClipboardUtils;
import app.utils.QueryState;
import app.utils.connman.MongoConnection;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewFeatures;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import t3.utils.settings.AppSettings;
import t3.dataman.codegen.CodeGenerationPanel;
import t3.dataman.mongodb.querybuilder.QueryBuilderPanel;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.shelljson.JsonParseException;
import t3.utils.bookmark.CollectionView;
import t3.utils.bookmark.SavedQuery;
import t3.utils.editor.CodeEditor;
import t3.utils.explain.node.ExplainNodeView;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.TabKind;
import t3.utils.gui.ViewLifecycle;
import t3.utils.querycode.QueryGeneratorRegistry;
import t3.utils.ui.ConnectedTab;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.scan.ComparisonLoader;

/**
 * Collection tab with a query builder and tabs for the results, the query code and the explain plan.
 */
public class QueryResultsPanel extends CollectionView implements ConnectedTab, ViewLifecycle {

  /**
   * Data tag of the Result tab; onActivate compares the selected tab's data with this value.
   */
  private static final String RESULT_TAB_KEY = "result_tab";

  /**
   * Data tag set on the Explain tab item.
   */
  private static final String EXPLAIN_TAB_KEY = "explain_tab";

  /**
   * Outer tab that shows this panel; updateTitle writes its text and does nothing once the tab is
   * disposed.
   */
  final ClosableTab dockItem;

  /**
   * Feeds the query, projection and sort back through this panel's setters, and its run action
   * refreshes from skip 0.
   */
  protected final QueryBuilderPanel queryBuilder;

  /**
   * Horizontal sash holding the tab folder first and the query builder second; its weights are
   * saved per shell monitor configuration.
   */
  protected final SashContainer querySash;

  protected final AppWindow appWindow;

  /** Has results not been displayed? */
  protected boolean firstLoad = true;

  private CTabFolder tabFolder;

  private CTabItem explainTab;

  private CodeGenerationPanel queryCodeTab;

  /**
   * ExplainTabSelectionListener and refreshQueryCode recognise the Explain tab by comparing the
   * selected tab's control with this view.
   */
  ExplainNodeView explainView;

  /** Is it OK not to reload the explain results? */
  boolean explainLoaded = false;

  /**
   * Mongo shell code of the last executed query that parsed; it stays empty until refreshQueryCode
   * first succeeds.
   */
  protected String queryCode = "";

  QueryResultsPanel(Composite parent, final AppWindow appWindow, MongoConnection connection, ClosableTab dockItem,
                    String database, String collection) {
    super(parent, SWT.NONE, appWindow.app, connection);

    this.dockItem = dockItem;
    setDatabase(database);
    setCollection(collection);

    setLayout(LayoutBuilder.fillDefaults()
        .numColumns(1)
        .equalWidth(false)
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());

    // Must be set before createTabFolder runs, because createResultsTab reads appWindow.app for
    // the documents model.
    this.appWindow = appWindow;
    createControls();
    createToolBar(layoutComposite);
    createOptionsArea(this, true);

    setProjectionVisible(AppSettings.getInstance().isShowProjection());

    // Added after the options area, so in the one-column grid it fills the rest of the panel below
    // it.
    querySash = new SashContainer(this, SWT.HORIZONTAL);
    querySash.setLayoutData(GridDataBuilder.fillDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());

    querySash.setLayout(LayoutBuilder.fillDefaults()
        .numColumns(1)
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());

    // Created before the query builder, so the folder is the sash's first child and takes the
    // first weight.
    createTabFolder(querySash);

    // The builder's run action refreshes with the current page size from skip 0, the same call
    // that runQuery makes.
    queryBuilder = new QueryBuilderPanel(querySash, this::setQuery, this::setProjection, this::setSort,
        () -> this.onPageRefresh(this.pageSize, 0));
    queryBuilder.setVisible(false);
    // Starts at an even split. The listener below saves each change under the key plus the shell's
    // monitor configuration key, and skips the save once the shell is null or disposed.
    querySash.setWeights(new int[]{50, 50});

    String settingsKey = "CollectionTab.query_builder_sash.";
    Shell shell = getShell();

    SwtUtils.restoreWeights(shell, settingsKey, querySash,
        changeEvent -> {
          if (SwtUtils.isNullOrDisposed(shell)) return;
          AppSettings.getInstance().getLayoutState().saveWeights(settingsKey + SwtUtils.monitorConfigKey(shell), querySash.getWeights());
        });

    attachViewListeners();

    // The following call flips the flag back and applies it to the controls.
    builderVisible = !builderVisible;
    toggleQueryBuilder();

    dockItem.setControl(this);
    updateTitle();
  }

  private void createTabFolder(Composite parent) {
    tabFolder = new CTabFolder(parent, SWT.BORDER);
    tabFolder.setLayout(LayoutBuilder.swtDefaults()
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());
    tabFolder.setLayoutData(GridDataBuilder.swtDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());

    // The tabs are ordered Result, Query Code, Explain. Only the Result and Explain items are
    // kept, because later code selects or compares those two.
    CTabItem resultsTab = createResultsTab(tabFolder);
    createQueryCodeTab(tabFolder);
    explainTab = createExplainTab(tabFolder);

    tabFolder.setSelection(resultsTab);

    // Any tab change inside the folder, whichever tab is picked, marks the results folder as the
    // active kind.
    tabFolder.addSelectionListener(new ResultsTabSelectionListener(this));

    // Track whether the results tabs or the top level tab are active.
    tabFolder.addListener(SWT.Activate, activateEvent -> {
      if (activateEvent.type == SWT.Activate) {
        tabKind = TabKind.RESULTS_TAB;
      }
    });

    tabFolder.addListener(SWT.Deactivate, deactivateEvent -> {
      if (deactivateEvent.type == SWT.Deactivate) {
        tabKind = TabKind.TOP_LEVEL_TAB;
      }
    });
  }

  private CTabItem createResultsTab(CTabFolder tabFolder) {
    CTabItem resultsTab = new CTabItem(tabFolder, SWT.NONE);
    resultsTab.setText("Result");
    resultsTab.setData(QueryResultsPanel.RESULT_TAB_KEY);

    // The V_SCROLL style gives the container a vertical bar, so getVerticalBar below is non-null
    // and that bar can be hidden.
    Composite resultsContainer = new Composite(tabFolder, SWT.V_SCROLL);
    resultsContainer.setLayout(LayoutBuilder.fillDefaults()
        .numColumns(1)
        .equalWidth(false)
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());
    resultsContainer.setLayoutData(GridDataBuilder.fillDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());
    resultsTab.setControl(resultsContainer);
    resultsContainer.getVerticalBar().setVisible(false);

    createTopBar(resultsContainer);
    view = new DocsViewComposite(resultsContainer, this, idFormatter, appWindow.app.getDocsViewModel());
    view.initWithExport(true, AppSettings.getInstance().getDefaultViewType(),
        AppSettings.getInstance().getTableViewSettings(),
        AppSettings.getInstance().getTreeViewSettings());

    view.setFocusListener(focusListener);

    view.setLayoutData(GridDataBuilder.fillDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());

    // Calls the inherited overload with the default view type, not the BaseQuery override further
    // down that shows the explain plan.
    selectViewTypeTab(AppSettings.getInstance().getDefaultViewType());
    createStatusBar(resultsContainer);

    return resultsTab;
  }

  private CTabItem createQueryCodeTab(CTabFolder tabFolder) {
    final CTabItem queryCodeTabItem = new CTabItem(tabFolder, SWT.NONE);
    // The refresh listener makes the code tab's refresh action call this panel's refresh().
    queryCodeTab = new QueryCodeTab(this, tabFolder, SWT.NONE, new RefreshSelectionListener(this));
    queryCodeTab.setLayout(LayoutBuilder.fillDefaults()
        .numColumns(1)
        .equalWidth(false)
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());
    queryCodeTab.setLayoutData(GridDataBuilder.fillDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());
    queryCodeTab.setEditorLayoutData(GridDataBuilder.fillDefaults()
        .align(4, 4)
        .span(1, 1)
        .grab(true, true)
        .create());
    queryCodeTabItem.setControl(queryCodeTab);
    queryCodeTabItem.setText("Query Code");
    return queryCodeTabItem;
  }

  private CTabItem createExplainTab(CTabFolder tabFolder) {
    CTabItem explainTab = new CTabItem(tabFolder, SWT.NONE);
    explainTab.setText("Explain");
    explainTab.setData(QueryResultsPanel.EXPLAIN_TAB_KEY);
    explainView = new ExplainNodeView(tabFolder);
    explainTab.setControl(explainView);
    // A second selection listener on the same folder, so both it and ResultsTabSelectionListener
    // run on every tab change.
    tabFolder.addSelectionListener(new ExplainTabSelectionListener(this, tabFolder));
    return explainTab;
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Update the displayed query code.</p>
   */
  @Override
  public void onPageRefresh(int forcedLimit, int forcedSkip) {
    // The code is regenerated after super.onPageRefresh runs, from the executed query fields
    // rather than the editable query row.
    super.onPageRefresh(forcedLimit, forcedSkip);
    refreshQueryCode();
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Update the displayed query code.</p>
   */
  @Override
  protected void readDocument() {
    super.readDocument();
    refreshQueryCode();
  }

  /** {@inheritDoc}
   *
   * <p>Clear query builder before configuring the export query.</p>
   */
  @Override
  protected void configureExport(final SavedQuery query) {
    queryBuilder.clear(false);
    super.configureExport(query);
  }

  /**
   * Update title bar with database and collection name.
   */
  public void setNamespace(String database, String collection) {
    // The fields are set first because updateTitle builds the dock text from them.
    this.database = database;
    this.collection = collection;

    DocumentGroup documentGroup = view.getDocuments();
    // The document group is renamed only when the view already has one.
    if (documentGroup != null) {
      documentGroup.setName(collection);
    }

    updateTitle();
    databaseLabel.setText(database);
    collectionLabel.setText(collection);
    // Lays out layoutComposite and all of its descendants again after the label texts change.
    layoutComposite.layout(true, true);

    // The view filter is cleared after the titles are set.
    view.setFilter("");
  }

  @Override
  public boolean canEdit() {
    return super.canEdit();
  }

  @Override
  public boolean canDelete() {
    return super.canDelete();
  }

  @Override
  public boolean canPaste() {
    return super.canPaste();
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Add import and export.</p>
   */
  @Override
  protected void buildContextMenu(Menu menu, DocsViewFeatures features) {
    // Find is enabled before super builds the menu, so super sees the adjusted features.
    features.setFind(true);

    // No Add Column entry while the current result has a projection.
    if (currentResult != null && currentResult.getQuery() != null && currentResult.getQuery().hasProjection()) {
      features.setAddColumn(false);
    }

    super.buildContextMenu(menu, features);

    // Export and Import come after everything super adds, behind one separator. Export is always
    // present but disabled unless the features allow it; Import appears only when allowed.
    new MenuItem(menu, SWT.SEPARATOR);
    MenuItem exportItem = new ActionMenuItem(menu, SWT.PUSH);
    exportItem.setText("E&xport...");
    exportItem.setImage(blankIcon);
    exportItem.setEnabled(features.isExportDocs());
    exportItem.addSelectionListener(new ExportSelectionListener(this));

    if (features.isImport()) {
      MenuItem importItem = new ActionMenuItem(menu, SWT.PUSH);
      importItem.setText("&Import...");
      importItem.setImage(blankIcon);
      importItem.addSelectionListener(new ImportSelectionListener(this));
    }
  }

  public void toggleOrRefresh() {
    // In the JSON view this opens the editor's find bar; in any other view it shows or hides the
    // query builder.
    if (isJsonView()) {
      CodeEditor editor = view.getJsonView().getEditor();
      if (editor != null && !editor.isDisposed()) {
        editor.setFindBarVisible(true, false);
      }
    } else {
      toggleQueryBuilder();
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>True if the query builder is displayed.</p>
   */
  @Override
  public boolean isAggregateQuery() {
    // The tab counts as an aggregate query exactly while the builder is shown.
    return builderVisible;
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Toggle the query builder.</p>
   */
  @Override
  public void toggleQueryBuilder() {
    // The flag is flipped before super runs, so super.toggleQueryBuilder sees the new value.
    builderVisible = !builderVisible;

    queryBuilder.setVisible(builderVisible);
    querySash.layout(true, true);

    // History and bookmarks stay disabled while the builder is shown.
    historyItem.setEnabled(!builderVisible);
    bookmarkItem.setEnabled(!builderVisible);

    super.toggleQueryBuilder();
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Copy the query of the query builder while it is displayed.</p>
   */
  @Override
  protected void copyQuery() {
    // With the builder hidden the inherited copy is used. Otherwise the copied text is a find
    // query built from the builder's query, projection and sort.
    if (!builderVisible) {
      super.copyQuery();
    } else {
      ClipboardUtils.copyToClipboard(
          buildFindQuery(queryBuilder.getQuery(), queryBuilder.getProjection(), queryBuilder.getSort(), 0,
              0));
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * <p>Initialize field names for query builder.</p>
   */
  @Override
  public void onResult(QueryState queryState, boolean success) {
    // Avoid updating the view when closing.
    if (isDisposed()) {
      return;
    }

    super.onResult(queryState, success);

    // Runs once per panel, on the first non-null state, even when success is false. It seeds the
    // builder's field names from a schema merged over the result documents.
    if (queryState != null && firstLoad) {
      firstLoad = false;

      statusLabel.setText("Double-click field to edit value");
      RootDocument master =
          ComparisonLoader.buildSchemaLimited(queryState.getResult().getDocuments(), true, 100);
      queryBuilder.setFieldNames(master);
    }
  }

  @Override
  public Color getColor() {
    // Without a connection there is no color store to ask, so there is no color.
    if (getConnection() == null) {
      return null;
    } else {
      // System collections are looked up under the $System group and all others under
      // $Collections, with the label as the name.
      return getConnection().getColorStore().getCollectionColor(getDatabase(), MongoConnection.isSystemCollection(getDatabase(), getLabel()) ? "$System" : "$Collections", getLabel());
    }
  }

  public void updateTitle() {
    if (dockItem.isDisposed()) {
      return;
    }

    StringBuilder title = new StringBuilder();
    // For example, database shop and collection orders give shop.orders with this setting on, or
    // just orders with it off.
    if (AppSettings.getInstance().isShowDatabaseInTitle()) {
      title.append(database);
      title.append(".");
    }
    title.append(collection);
    dockItem.setText(title.toString());
  }

  /**
   * Update query code after result.
   */
  private void refreshQueryCode() {
    // A null query means the executed text did not parse; the old code and explainLoaded are then
    // left as they were.
    BaseQuery query = getQuery();
    if (query == null) {
      return;
    }

    queryCode = QueryGeneratorRegistry.getGenerator("mongo shell").generate(query);
    queryCodeTab.setQuery(query);
    queryCodeTab.generateCode(false);
    // The plan is now stale, so it is marked unloaded and the next Explain tab selection reloads
    // it.
    explainLoaded = false;
    // If Explain is already showing, no selection event will come, so the plan is reloaded here at
    // once.
    if (tabFolder.getSelection() != null
        && tabFolder.getSelection().getControl() == explainView) {
      explain();
    }
  }

  /**
   * Runs the query of the query row from the first page, as the query builder's run button does.
   */
  public void runQuery() {
    // The same call as the builder's run action: current page size, skip 0.
    onPageRefresh(pageSize, 0);
  }

  /**
   * The query last run, with its projection, sort, skip and limit; null when its text does not
   * parse.
   */
  private BaseQuery getQuery() {
    try {
      // Built from the executed fields, so edits that have not been run yet do not change it.
      return FindQuery.forConnection(connection, database, collection).findJson(executedQueryText, executedProjection)
          .sortJson(executedSort).skip(executedSkip).limit(executedLimit);
    } catch (JsonParseException exception) {
      return null;
    }
  }

  @Override
  protected void selectViewTypeTab(BaseQuery query) {
    // Show the explain plan and switch to its tab.
    explainView.showExplain(query, ExplainVerbosity.QUERY_PLANNER);
    // A programmatic setSelection sends no selection event, so the explain listener does not start
    // a second load. Setting explainLoaded also stops it from reloading on later tab changes.
    tabFolder.setSelection(explainTab);
    explainLoaded = true;
  }

  @Override
  public void onActivate() {
    super.onActivate();

    // Set menu option for results vs editor focus.
    if (SwtUtils.isNullOrDisposed(tabFolder)) {
      return;
    }
    CTabItem selected = tabFolder.getSelection();
    if (SwtUtils.isNullOrDisposed(selected)) {
      return;
    }

    // Tells the app window whether the Result tab is the selected one; for example, it passes
    // false while Query Code or Explain is showing.
    appWindow.applyMdOption(appWindow.findShellSettings(getShell()), QueryResultsPanel.RESULT_TAB_KEY.equals(selected.getData()));
  }

  @Override
  public void refreshView() {
    // Resetting to the top-level kind makes isDirty and isValid return false until the results
    // folder is active again.
    tabKind = TabKind.TOP_LEVEL_TAB;
  }

  /**
   * Compares against the folder itself, so focus on a control inside one of its tabs gives false.
   */
  @Override
  public boolean isSkippable() {
    // True while the tab folder has the focus.
    return getDisplay().getFocusControl() == tabFolder;
  }

  @Override
  public boolean isDirty() {
    if (isDisposed()) {
      return false;
    }

    // For the top-level kind this returns false with no traversal. For the results kind it moves
    // the folder to its next tab and returns true. Any other kind returns true without moving.
    if (tabKind == TabKind.TOP_LEVEL_TAB) {
      return false;
    } else if (tabKind == TabKind.RESULTS_TAB) {
      tabFolder.traverse(SWT.TRAVERSE_PAGE_NEXT);
    }
    return true;
  }

  @Override
  public boolean isValid() {
    if (isDisposed()) {
      return false;
    }

    // Mirrors isDirty, but moves the folder to its previous tab instead.
    if (tabKind == TabKind.TOP_LEVEL_TAB) {
      return false;
    } else if (tabKind == TabKind.RESULTS_TAB) {
      tabFolder.traverse(SWT.TRAVERSE_PAGE_PREVIOUS);
    }
    return true;
  }
}
