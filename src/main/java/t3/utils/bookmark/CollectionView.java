/*
 * Builds the query panel of a document-results view, in which a user types a filter, projection,
 * sort, skip and limit, runs find, findOne, count or explain on one collection, and then pages
 * through the results. Typed values live in the text boxes or, while the option boxes are hidden,
 * in the saved* strings, and the getters read whichever one exists. onPageRefresh and readDocument
 * copy the current inputs into the executed* fields before they start an operation through
 * docActions, and refresh, isQueryChanged and createCountOperation compare against that copy.
 * Results come back through onResult, which drops any result that does not match the current
 * operation, and requestPage chooses between cached rows, the next page and a full re-run.
 * pendingActions holds work that must wait for a running refresh and is drained one action at a
 * time by resetBusyState.
 */
package t3.utils.bookmark;

import java.util.function.Consumer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ClipboardUtils;
import app.utils.ExportRunner;
import app.utils.OperatingSystem;
import app.utils.QueryState;
import app.utils.ScriptUtils;
import app.utils.TextUtils;
import app.utils.TriConsumer;
import t3.dataman.actions.AppWindow;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import app.utils.connman.MongoConnection;
import app.utils.docsview.Exportable;
import app.utils.docsview.OperationHandle;
import t3.utils.editor.formatting.JsonFormatter;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.TabKind;
import t3.utils.gui.TextFieldDecorator;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.operations.BackgroundOperation;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.QueryEditorDialog;
import t3.utils.stats.Telemetry;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.validation.TextValidator;

/**
 * Abstract panel that subclasses finish by supplying selectViewTypeTab, which receives the query
 * built by explain.
 */
public abstract class CollectionView extends ConnectionInfoPanel implements Exportable {
  /**
   * Follows the query box through its modify listener, but after the multi-line editor it holds
   * the editor's text with line breaks, while the box holds a flattened copy.
   */
  protected String queryText = "{}";
  /**
   * Filter text of the last run. It starts empty so that the first refresh sees a difference from
   * "{}" and starts a new run at offset 0 instead of re-reading.
   */
  protected String executedQueryText = "";
  protected String executedProjection = "";
  protected String executedSort = "";
  protected int executedSkip = 0;
  /**
   * Zero means no limit was given: getLimit returns 0 for a blank box, and buildFindQuery appends
   * limit only when it is above 0.
   */
  protected int executedLimit = 0;
  /**
   * Set in onPageRefresh when the projection differs from the last run, and read by onResult to
   * rebuild the table columns. requestPage clears it before fetching a further page, so that fetch
   * keeps the current columns.
   */
  private boolean projectionChanged = false;
  /**
   * Only read in this class, by toggleQueryBuilder, to choose the builder button label.
   */
  protected boolean builderVisible;

  /**
   * True once queryText has been formatted by getFilterText or replaced by the editor. Any
   * keystroke in the query box resets it, so the next getFilterText formats the text again.
   */
  protected boolean queryEdited = false;

  protected Text queryBox = null;

  protected Text projectionBox = null;
  /**
   * Projection text kept while the options row is hidden. setProjectionVisible writes the box's
   * text here before it disposes the box and uses this value to seed a new box.
   */
  private String savedProjection = "{}";

  protected Text sortBox = null;
  private String savedSort = "{}";

  protected QueryState currentResult = null;

  protected Text skipBox = null;
  /**
   * An empty string parses to 0 in getSkip, so a hidden, empty skip means no skip.
   */
  protected String savedSkip = "";

  protected Text limitBox = null;
  protected String savedLimit = "";

  protected Label skipLabel;
  protected Label limitLabel;
  private Label projectionLabel;
  private Label sortLabel;
  protected Composite optionsComposite;

  protected ToolItem historyItem;
  protected ToolItem bookmarkItem;
  protected ToolItem copyItem;
  /**
   * Bookmark shown as active in the star button. setBookmark replaces it, and every edit of the
   * query box resets it to null.
   */
  SavedQuery bookmark = null;
  /**
   * Stays null until createToolBar runs. setBookmark and the history recording in onPageRefresh
   * and readDocument both check it, so views without this toolbar keep no history.
   */
  ToolBar queryToolBar = null;
  /**
   * ToolItem for the execute query floating menu
   */
  protected ToolItem runItem;
  /**
   * ToolItem that runs explain for the current query
   */
  protected ToolItem explainItem;
  private ToolItem editorItem;
  /**
   * Seeded from the settings in createQueryRow and updated by setProjectionVisible. It only
   * records the state, and the option widgets are built or removed by setProjectionVisible.
   */
  boolean projectionVisible;
  private ToolItem toggleItem;

  private ToolItem lastPageItem;

  private ToolItem addItem;
  private ToolItem viewItem;
  private ToolItem editItem;
  private ToolItem updateItem;
  private ToolItem removeItem;

  private ToolBar bottomToolBar;
  private Label bottomSeparator;

  /**
   * Starts as a top-level tab and becomes RESULTS_TAB the first time the view is activated.
   */
  public TabKind tabKind = TabKind.TOP_LEVEL_TAB;

  /**
   * FIFO of Runnables. resetBusyState runs them one per call, and showExceptionWithRefresh throws
   * them away when a run fails.
   */
  protected List pendingActions = new ArrayList();

  protected ToolItem visualBuilderItem;

  /**
   * The indent is read from the settings once, when the view is built, so later changes to the
   * setting do not affect this view.
   */
  private final JsonFormatter jsonFormatter = new JsonFormatter(AppSettings.getInstance().getJsonIndent());

  /**
   * The two SavedQuery lookups are called only for their effect, and their return values are not
   * kept.
   */
  public CollectionView(Composite parent, int style, SearchHost host, MongoConnection connection) {
    super(parent, style, host, connection);

    SavedQuery.getHistory();
    SavedQuery.getBookmarks();
  }

  public ToolBar getToolBar() {
    return queryToolBar;
  }

  /**
   * Has no effect before createToolBar, because bookmarkItem is created there as well. A null
   * bookmark shows the empty star and any other value shows the filled star.
   */
  void setBookmark(SavedQuery newBookmark) {
    if (queryToolBar == null) {
      // Query toolbar not created
      return;
    }

    bookmark = newBookmark;

    if (bookmark == null) {
      bookmarkItem.setToolTipText("Bookmark current query");
      bookmarkItem.setImage(
          ImageCache.getImage("/t3/utils/fc/docsview/16x16/star_empty_tz.png"));
    } else {
      bookmarkItem.setToolTipText("Bookmark current query");
      bookmarkItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/star.png"));
    }
  }

  /**
   * Loads all five inputs from a saved query. Each setter writes to its box or, if the box is
   * hidden, to the matching saved* field. placeCaretAtEnd skips boxes that do not exist. setQuery
   * has no such check, so queryBox must already be created.
   */
  protected void configureExport(SavedQuery savedQuery) {
    setQuery(savedQuery.query);
    setProjection(savedQuery.projection);
    setSort(savedQuery.sort);
    setLimit(savedQuery.limit);
    setSkip(savedQuery.skip);

    placeCaretAtEnd(queryBox);
    placeCaretAtEnd(projectionBox);
    placeCaretAtEnd(sortBox);
    placeCaretAtEnd(limitBox);
    placeCaretAtEnd(skipBox);
  }

  /**
   * A single-index setSelection collapses the selection to a caret at that position. For the text
   * {a:1}, the length is 5, so the caret goes after the closing brace.
   */
  private void placeCaretAtEnd(Text queryBox) {
    if (queryBox != null) {
      queryBox.setSelection(queryBox.getText().length());
    }
  }

  /**
   * Adds the history, bookmark and copy buttons as a new column on the right of the parent's row.
   * The two pop-up menus belong to the shell, not to this composite, so each one gets a dispose
   * listener that frees it together with this view.
   */
  protected void createToolBar(Composite parent) {
    final Menu historyMenu = new Menu(getShell(), SWT.POP_UP);
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        historyMenu.dispose();
      }
    });

    MenuItem filterHistoryItem = new MenuItem(historyMenu, SWT.NONE);
    filterHistoryItem.setText("Search Query History...");
    filterHistoryItem.addListener(SWT.Selection, event -> openHistorySearch());

    MenuItem clearHistoryItem = new MenuItem(historyMenu, SWT.NONE);
    clearHistoryItem.setText("Clear Query History");
    clearHistoryItem.addSelectionListener(new ClearHistorySelectionListener(this));

    final Menu bookmarkMenu = new Menu(getShell(), SWT.POP_UP);
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        bookmarkMenu.dispose();
      }
    });

    bookmarkMenu.addMenuListener(new BookmarkMenuListener(this, bookmarkMenu));

    // The parent must use a GridLayout, or the cast fails. The extra column lets the toolbar sit
    // on the same row as the existing cells instead of wrapping to a new one.
    GridLayout layout = (GridLayout) parent.getLayout();
    layout.numColumns++;

    // History Buttons
    queryToolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
    queryToolBar.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    historyItem = new ToolItem(queryToolBar, SWT.DROP_DOWN);
    historyItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/history.png"));
    historyItem.setToolTipText("Search query history");
    historyItem.addSelectionListener(new HistoryButtonListener(this, historyMenu));

    bookmarkItem = new ToolItem(queryToolBar, SWT.DROP_DOWN);
    bookmarkItem.setToolTipText("Bookmark current query");
    bookmarkItem.addSelectionListener(new BookmarkButtonListener(this, bookmarkMenu));
    // Sets the initial empty-star image; it must follow creation of bookmarkItem and queryToolBar
    // because setBookmark returns early without the toolbar.
    setBookmark(null);

    copyItem = new ToolItem(queryToolBar, SWT.PUSH);
    copyItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
    copyItem.setToolTipText("Copy query to clipboard");
    copyItem.addSelectionListener(new CopyQueryListener(this));
  }

  /**
   * The four-column grid holds the query row first: a label cell plus a text cell spanning 3
   * columns. When setProjectionVisible shows the options, its widgets fill two more rows:
   * Projection label, Projection box, Sort label, Sort box, and then Skip label, Skip box, Limit
   * label, Limit box.
   */
  protected void createOptionsArea(Composite parent, boolean addVisualQueryBuilderButton) {
    optionsComposite = new Composite(parent, SWT.NONE);
    optionsComposite.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
    optionsComposite.setLayout(
        LayoutBuilder.fillDefaults()
            .numColumns(4)
            .equalWidth(false)
            .margins(0, 0)
            .spacing(2, 5)
            .extendedMargins(3, 3, 5, 5)
            .create());

    createQueryRow(addVisualQueryBuilderButton);
  }

  /**
   * Builds the label cell with the show/hide toggle and the query box with its run, editor,
   * explain and optional builder buttons. The option boxes are not created here, only the
   * projectionVisible flag.
   */
  protected void createQueryRow(boolean addVisualQueryBuilderButton) {
    // Query Label and Button
    Composite labelComposite = new Composite(optionsComposite, SWT.NONE);
    labelComposite.setLayout(PopupUtils.createGridLayout(2));

    Label queryLabel = new Label(labelComposite, SWT.NONE);
    queryLabel.setText("Query");

    projectionVisible = AppSettings.getInstance().isQueryOptionsExpanded();

    ToolBar toggleBox = new ToolBar(labelComposite, SWT.FLAT);
    toggleBox.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    toggleItem = new ToolItem(toggleBox, SWT.PUSH);
    toggleItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));
    toggleItem.setToolTipText(
        "Shows/Hides the projection, sort, skip, and limit options of the query");
    toggleItem.addSelectionListener(new ToggleFlagListener(this));

    // Query Text Box
    Composite c = new Composite(optionsComposite, SWT.NONE);
    c.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(3, 1).grab(true, false).create());
    c.setLayout(PopupUtils.createGridLayout(2));

    queryBox = createQueryText(c, "{}");
    queryBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_QUERY_BOX");
    queryBox.addKeyListener(new QueryKeyListener(this));
    queryBox.addFocusListener(new FocusTabListener(this));
    // Each edit copies the text into queryText, clears queryEdited so the editor gets a freshly
    // formatted copy, and drops the bookmark marker because the text may no longer match it.
    queryBox.addModifyListener(
        (ModifyEvent e) -> {
          queryText = queryBox.getText();
          queryEdited = false;
          setBookmark(null);
        });
    queryBox.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, true).create());

    final Menu runQueryMenu = new Menu(getShell(), SWT.POP_UP);
    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        runQueryMenu.dispose();
      }
    });

    MenuItem findItem = new MenuItem(runQueryMenu, SWT.PUSH);
    findItem.setText("Run \"find(...)\"");
    findItem.addListener(SWT.Selection, event -> refresh());
    // The default item matches what a click on the run button itself does.
    runQueryMenu.setDefaultItem(findItem);

    MenuItem findOneItem = new MenuItem(runQueryMenu, SWT.PUSH);
    findOneItem.setText("Run \"findOne(...)\"");
    findOneItem.addListener(SWT.Selection, event -> readDocument());

    MenuItem countItem = new MenuItem(runQueryMenu, SWT.PUSH);
    countItem.setText("Run \"count(...)\"");
    countItem.addListener(SWT.Selection, event -> countDocuments(true));

    // Editor, Run, Explain, and Visual Query Builder Buttons
    ToolBar actionToolBar = new ToolBar(c, SWT.FLAT | SWT.RIGHT);
    actionToolBar.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    editorItem = new ToolItem(actionToolBar, SWT.PUSH);
    editorItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page-edit.png"));
    editorItem.setToolTipText("Open multi-line query editor");
    editorItem.addListener(SWT.Selection, event -> openJsonEditor());

    SwtUtils.addSpacerItem(actionToolBar, 10);

    runItem = new ToolItem(actionToolBar, SWT.DROP_DOWN);
    runItem.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RUN_BUTTON");
    runItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/execute.png"));
    runItem.setToolTipText(
        "Run query ("
            + (OperatingSystem.isMac() ? "\u2318R" : "Ctrl+R")
            + ")");
    runItem.addListener(SWT.Selection, event -> {
      // The arrow opens the run menu below the item; the button runs its default, find.
      if (event.detail == SWT.ARROW) {
        Rectangle rect = runItem.getBounds();
        // The item's bottom-left corner is converted from toolbar coordinates to screen
        // coordinates so that the menu opens just under the item. For example, bounds of (40, 2)
        // with a height of 22 give the point (40, 24) before conversion.
        Point pt = actionToolBar.toDisplay(new Point(rect.x, rect.y + rect.height));
        runQueryMenu.setLocation(pt.x, pt.y);
        runQueryMenu.setVisible(true);
      } else {
        refresh();
      }
    });

    explainItem = new ToolItem(actionToolBar, SWT.PUSH);
    explainItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/explain.png"));
    explainItem.setToolTipText("Explain query");
    explainItem.addListener(SWT.Selection, event -> explain());

    // The builder button and its spacer are added only when requested, so visualBuilderItem can
    // stay null, and toggleQueryBuilder checks for that.
    if (addVisualQueryBuilderButton) {
      SwtUtils.addSpacerItem(actionToolBar, 16);

      visualBuilderItem = new ToolItem(actionToolBar, SWT.PUSH);

      visualBuilderItem.setImage(
          ImageCache.getImage("/t3/utils/fc/16x16/custom_search.png"));
      visualBuilderItem.setToolTipText("Show visual query builder");
      visualBuilderItem.setText("Visual Query Builder");
      visualBuilderItem.addListener(SWT.Selection, event -> toggleQueryBuilder());
    }
  }

  public void openHistorySearch() {
    openHistorySearch(null);
  }

  /**
   * A null search text is turned into an empty string before the history model receives it.
   */
  public void openHistorySearch(String queryText) {
    SearchPopup.show(getShell(),
        new QueryHistoryModel(this, TextUtils.toStringOrEmpty(queryText), jsonFormatter));
  }

  /**
   * Shows or hides the projection, sort, skip and limit rows. Widgets are created only when they
   * become visible and projectionBox is null, so calling it twice with true does not build a
   * second set. Their order of creation fills the grid in order. On hide, each box's text is moved
   * into its saved* field before the box is disposed, so the getters and setters keep working
   * through their fallbacks. The final layout(true, true) is needed to re-flow the grid after
   * widgets are added or removed.
   */
  public void setProjectionVisible(boolean visible) {
    projectionVisible = visible;

    if (projectionVisible) {
      toggleItem.setImage(
          ImageCache.getImage("/t3/utils/fc/16x16/bullet_arrow_up.png"));
    } else {
      toggleItem.setImage(
          ImageCache.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));
    }

    if (visible && projectionBox == null) {
      projectionLabel = new Label(optionsComposite, SWT.NONE);
      projectionLabel.setText("Projection");

      // The new box starts with the text kept from the last hide, or with "{}" the first time.
      projectionBox = createQueryText(optionsComposite, savedProjection);
      projectionBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_PROJECTION_BOX");
      projectionBox.setLayoutData(
          GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
      projectionBox.addFocusListener(new FocusGainedListener(this));
      projectionBox.addKeyListener(new ExecuteOnEnterKeyListener(this));
      projectionBox.addModifyListener(new QueryTextModifyListener(this));

      sortLabel = new Label(optionsComposite, SWT.NONE);
      sortLabel.setText("Sort");

      sortBox = createQueryText(optionsComposite, savedSort);
      sortBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_SORT_BOX");
      sortBox.setLayoutData(
          GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
      sortBox.addKeyListener(new ExecuteOnEnterKeyListener(this));
      sortBox.addFocusListener(new FocusGainedListener(this));
      sortBox.addModifyListener(new QueryTextModifyListener(this));

      skipLabel = new Label(optionsComposite, SWT.NONE);
      skipLabel.setText("Skip");
      skipLabel.setLayoutData(
          GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
      skipLabel.setToolTipText("Skip this number of documents");

      skipBox = createQueryText(optionsComposite, savedSkip);
      skipBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_SKIP_BOX");
      skipBox.setLayoutData(
          GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
      skipBox.setToolTipText("Skip this number of documents");
      skipBox.addFocusListener(new SkipBoxFocusListener(this));
      skipBox.addKeyListener(new SkipBoxEnterListener(this));
      skipBox.addVerifyListener(new TextValidator());

      limitLabel = new Label(optionsComposite, SWT.NONE);
      limitLabel.setText("Limit");
      limitLabel.setLayoutData(
          GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).create());
      limitLabel.setToolTipText("Number of documents to display");

      limitBox = createQueryText(optionsComposite, savedLimit);
      limitBox.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_LIMIT_BOX");
      limitBox.setLayoutData(
          GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
      limitBox.setToolTipText("Maximum number of documents to retrieve");
      limitBox.addFocusListener(new LimitBoxFocusListener(this));
      limitBox.addKeyListener(new LimitBoxEnterListener(this));
      limitBox.addVerifyListener(new TextValidator());
    } else if (!visible) {
      if (projectionLabel != null) {
        projectionLabel.dispose();
        projectionLabel = null;
      }

      if (projectionBox != null) {
        savedProjection = projectionBox.getText();
        projectionBox.dispose();
        projectionBox = null;
      }

      if (sortLabel != null) {
        sortLabel.dispose();
        sortLabel = null;
      }

      if (sortBox != null) {
        savedSort = sortBox.getText();
        sortBox.dispose();
        sortBox = null;
      }

      if (skipLabel != null) {
        skipLabel.dispose();
        skipLabel = null;
      }

      if (skipBox != null) {
        savedSkip = skipBox.getText();
        skipBox.dispose();
        skipBox = null;
      }

      if (limitLabel != null) {
        limitLabel.dispose();
        limitLabel = null;
      }

      if (limitBox != null) {
        savedLimit = limitBox.getText();
        limitBox.dispose();
        limitBox = null;
      }
    }

    layout(true, true);
  }

  /**
   * Adds the last-page button to the view toolbar that the superclass creates, and then builds the
   * bottom bar.
   */
  @Override
  protected void createTopBar(Composite parent) {
    super.createTopBar(parent);

    lastPageItem = new ToolItem(viewToolBar, SWT.PUSH);
    lastPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
    lastPageItem.setToolTipText("Show last page of results");
    lastPageItem.addSelectionListener(new LastPageListener(this));
    lastPageItem.setEnabled(false); // turn on only when first results returned

    createBottomBar();
  }

  /**
   * Once the count is known, it shows the final page by starting at max(0, lastIndex - pageSize +
   * 1). For example, with last index 249 and page size 50, the page starts at 200. With last index
   * 10, it starts at 0. While the count is still pending, it re-runs the query with offset -1
   * instead.
   */
  final void showLastPage() {
    if (!isCountPending()) {
      // Try to go back to the last page
      navigateTo(Math.max(0, resultList.getLastIndex() - pageSize + 1), pageSize);
    } else {
      onPageRefresh(pageSize, -1);
    }
  }

  @Override
  public void onActivate() {
    super.onActivate();

    tabKind = TabKind.RESULTS_TAB;
  }

  /**
   * Six grid columns match the six children added in order: separator, refresh toolbar, separator,
   * document toolbar, separator and an empty bottom toolbar.
   */
  protected void createBottomBar() {
    ToolBar prevNextToolBar;

    rightBar.setLayout(PopupUtils.createGridLayout(6));

    Label bottomVSeparator = new Label(rightBar, SWT.SEPARATOR | SWT.VERTICAL);
    bottomVSeparator.setLayoutData(
        GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    prevNextToolBar = new ToolBar(rightBar, SWT.FLAT);
    prevNextToolBar.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    ToolItem plainRefreshItem = new ToolItem(prevNextToolBar, SWT.PUSH);
    plainRefreshItem.setImage(
        ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
    plainRefreshItem.setToolTipText("Refresh");
    plainRefreshItem.addSelectionListener(new RefreshSelectionListener(this));

    Label toolSeparator = new Label(rightBar, SWT.SEPARATOR | SWT.VERTICAL);
    toolSeparator.setLayoutData(
        GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    ToolBar addRemToolBar = new ToolBar(rightBar, SWT.FLAT);
    addRemToolBar.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    addReadOnlyToolItem(addRemToolBar);

    addItem = new ToolItem(addRemToolBar, SWT.PUSH);
    addItem.setImage(
        ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
    addItem.setToolTipText(
        "Add Document ("
            + (OperatingSystem.isMac() ? "\u2318D"
                : "Ctrl+D")
            + ")");
    addItem.addSelectionListener(new AddDocumentItemListener(this));
    // All five document buttons stay disabled until loadPage first returns rows.
    addItem.setEnabled(false); // turn on later maybe

    viewItem = new ToolItem(addRemToolBar, SWT.PUSH);
    viewItem.setImage(
        ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
    viewItem.setToolTipText(
        "View Document (F3)");
    viewItem.addSelectionListener(new ViewDocumentListener(this));
    viewItem.setEnabled(false); // turn on later maybe

    editItem = new ToolItem(addRemToolBar, SWT.PUSH);
    editItem.setImage(
        ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
    editItem.setToolTipText(
        "Edit Document ("
            + (OperatingSystem.isMac() ? "\u2318J"
                : "Ctrl+J")
            + ")");
    editItem.addSelectionListener(new EditActionListener(this));
    editItem.setEnabled(false); // turn on later maybe

    updateItem = new ToolItem(addRemToolBar, SWT.PUSH);
    updateItem.setImage(
        ImageCache.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
    updateItem.setToolTipText(
        "Show update dialog ("
            + (OperatingSystem.isMac() ? "\u2318U"
                : "Ctrl+U")
            + ")");
    updateItem.addSelectionListener(new UpdateDocumentListener(this));
    updateItem.setEnabled(false); // turn on later maybe

    removeItem = new ToolItem(addRemToolBar, SWT.PUSH);
    removeItem.setImage(
        ImageCache.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
    removeItem.setToolTipText(
        "Show remove dialog (F8)");
    removeItem.addSelectionListener(new RemoveDocumentListener(this));
    removeItem.setEnabled(false); // turn on later maybe

    bottomSeparator = new Label(rightBar, SWT.SEPARATOR | SWT.VERTICAL);
    bottomSeparator.setLayoutData(
        GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    bottomToolBar = new ToolBar(rightBar, SWT.FLAT);
    bottomToolBar.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

    // Only the four changing actions (add, remove, edit and update) are passed here, so View is
    // handled apart from them.
    addReadOnlyItems(addItem, removeItem, editItem, updateItem);
  }

  @Override
  public void addTableColumn() {
    // Column adding is refused while the current result has a projection.
    if (currentResult != null && currentResult.getQuery() != null && currentResult.getQuery().hasProjection()) {
      Dialogs.openInformation(
          getShell(),
          "Add Column",
          "You're currently viewing a result set with projection.\n" + "Adding columns is currently not possible.");
    } else {
      super.addTableColumn();
    }
  }

  @Override
  public String getDefaultFilter() {
    return queryBox.getText();
  }

  /**
   * Opens the multi-line editor on the formatted filter and runs the query when the dialog returns
   * 0. Setting the box text fires the modify listener, which overwrites queryText with the
   * flattened text and clears queryEdited. The next two lines must therefore follow it, to restore
   * the multi-line text and the flag. For example, "{\n  a: 1\n}" goes into the box as "{  a: 1}".
   */
  protected void openJsonEditor() {
    QueryEditorDialog dialog = new QueryEditorDialog(getShell(), this, 1);

    dialog.setTitle("Query JSON Editor");
    dialog.setOkButtonLabel("Run");
    dialog.setContent(getFilterText());

    if (dialog.open() == 0) {
      queryBox.setText(dialog.getContent().replaceAll("(\\r|\\n|\\r\\n)+", ""));
      queryText = dialog.getContent();
      queryEdited = true;
      onPageRefresh(pageSize, 0);
    }
  }

  @Override
  protected String getFilterText() {
    if (!queryEdited) {
      queryText = jsonFormatter.format(queryText);
      queryEdited = true;
    }

    return queryText;
  }

  @Override
  protected void handleException(Exception exception) {
    if (exception instanceof JsonParseException) {
      showQueryError((JsonParseException) exception);
    } else {
      super.handleException(exception);
    }
  }

  /**
   * handleBySource calls one of three callbacks depending on whether the error came from the
   * filter, the projection or the sort. Each shows the error and then focuses the matching box,
   * placing the caret at the error offset when that offset is 0 or more. When the options row is
   * hidden, the projection or sort box is null, and only the dialog appears.
   */
  protected void showQueryError(final JsonParseException exception) {
    TriConsumer<JsonParseException, String, Text> showError = (ex, name, box) -> {
      Dialogs.showException(getShell(), "Parse Error", exception);

      if (box != null) {
        box.setFocus();
        if (ex.getOffset() >= 0) {
          box.setSelection(ex.getOffset(), ex.getOffset());
          box.setTopIndex(ex.getOffset());
        }
      }
    };

    exception.handleBySource(ex -> {
      showError.accept((JsonParseException) ex, "search criteria", queryBox);
    }, ex -> {
      showError.accept((JsonParseException) ex, "projection", projectionBox);
    }, ex -> {
      showError.accept((JsonParseException) ex, "sort options", sortBox);
    });
  }

  /**
   * Reads the live box when it exists and otherwise the text kept from the last hide, so callers
   * never need to know whether the options row is visible.
   */
  protected String getProjection() {
    if (projectionBox != null) {
      return projectionBox.getText();
    } else {
      return savedProjection;
    }
  }

  public String getSort() {
    if (sortBox != null) {
      return sortBox.getText();
    } else {
      return savedSort;
    }
  }

  /**
   * NumberUtils.toInt falls back to 0 for blank or non-numeric text. For example, "" gives 0,
   * "abc" gives 0 and "25" gives 25.
   */
  public int getSkip() {
    return NumberUtils.toInt(skipBox == null ? savedSkip : skipBox.getText(), 0);
  }

  public int getLimit() {
    return NumberUtils.toInt(limitBox == null ? savedLimit : limitBox.getText(), 0);
  }

  @Override
  public void updateNavigationState(boolean state) {
    super.updateNavigationState(state);

    if (!SwtUtils.isNullOrDisposed(queryBox)) {
      queryBox.setEditable(state);
    }
    if (!SwtUtils.isNullOrDisposed(projectionBox)) {
      projectionBox.setEditable(state);
    }
    if (!SwtUtils.isNullOrDisposed(sortBox)) {
      sortBox.setEditable(state);
    }
    if (!SwtUtils.isNullOrDisposed(skipBox)) {
      skipBox.setEditable(state);
    }
    if (!SwtUtils.isNullOrDisposed(limitBox)) {
      limitBox.setEditable(state);
    }
    if (!SwtUtils.isNullOrDisposed(runItem)) {
      runItem.setEnabled(state);
    }
    if (!SwtUtils.isNullOrDisposed(editorItem)) {
      editorItem.setEnabled(state);
    }
    if (!SwtUtils.isNullOrDisposed(bookmarkItem)) {
      bookmarkItem.setEnabled(state);
    }

    if (!SwtUtils.isNullOrDisposed(lastPageItem)) {
      lastPageItem.setEnabled(state && !isEOF());
    }
  }

  @Override
  protected boolean usesPageSizeControls() {
    return true;
  }

  @Override
  public void countDocuments(boolean count) {
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return;
    }

    if (isQueryChanged()) {
      pendingActions.clear();
      pendingActions.add((Runnable) () -> {
        // Calling super here goes straight to the base count, so the queued action does not repeat
        // the busy and changed-query checks.
        super.countDocuments(count);
      });
      refresh();
      return;
    }

    super.countDocuments(count);
  }

  @Override
  protected int loadPage(int offset, int count) {
    int rc = super.loadPage(offset, count);
    if (!SwtUtils.isNullOrDisposed(lastPageItem)) {
      lastPageItem.setEnabled(!isEOF());
    }
    if (!SwtUtils.isNullOrDisposed(addItem)) {
      addItem.setEnabled(true);
    }
    if (!SwtUtils.isNullOrDisposed(viewItem)) {
      viewItem.setEnabled(true);
    }
    if (!SwtUtils.isNullOrDisposed(editItem)) {
      editItem.setEnabled(true);
    }
    if (!SwtUtils.isNullOrDisposed(updateItem)) {
      updateItem.setEnabled(true);
    }
    if (!SwtUtils.isNullOrDisposed(removeItem)) {
      removeItem.setEnabled(true);
    }
    return rc;
  }

  @Override
  public void refresh() {
    if (isDisposed()) {
      return;
    }

    if (TextUtils.compare(queryText, executedQueryText) != 0) {
      Logger.debug("Query JSON has changed, resetting page index");
      onPageRefresh(pageSize, 0);
    } else {
      super.refresh();
    }
  }

  public boolean isAggregateQuery() {
    return false;
  }

  /**
   * Compares all five current inputs with the last run. Skip and limit are compared as parsed
   * integers, so a blank box and "0" both count as 0 and make no difference.
   */
  protected boolean isQueryChanged() {
    final String query = queryText;
    final String projection = getProjection();
    final String sort = getSort();
    final int skip = getSkip();
    final int limit = getLimit();

    if (TextUtils.compareTrimmed(query, executedQueryText) != 0) {
      return true;
    }
    if (TextUtils.compareTrimmed(projection, executedProjection) != 0) {
      return true;
    }
    if (TextUtils.compareTrimmed(sort, executedSort) != 0) {
      return true;
    }
    if (skip != executedSkip || limit != executedLimit) {
      return true;
    }

    return false;
  }

  @Override
  public void onPageRefresh(int pageSize, int offset) {
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return;
    }

    clearCountLabel();

    try {
      executedQueryText = queryText;
      final String projection = getProjection();
      // Must be computed before executedProjection is overwritten a few lines below, or it would
      // always be false.
      projectionChanged = !executedProjection.equals(projection);
      final String sort = getSort();
      final int skip = getSkip();
      final int limit = getLimit();

      executedProjection = projection;
      executedSort = sort;
      executedSkip = skip;
      executedLimit = limit;

      Telemetry.INSTANCE.logExecutedFindQueryInCollectionView(
          !TextUtils.isEmptyObjectOrBlank(queryText),
          !TextUtils.isEmptyObjectOrBlank(projection),
          !TextUtils.isEmptyObjectOrBlank(sort),
          skip > 0,
          limit > 0,
          isAggregateQuery(),
          AppSettings.getInstance().getDefaultCollectionView().toString(),
          usesShellSyntax());

      clearResults();
      updateNavigationState(false);

      final OperationHandle statusOp = docActions.runQuery(connection, database, collection, queryText, projection, sort,
          skip, limit, pageSize, offset, this);
      setCurrentOperation(statusOp);

      if (queryToolBar != null) {
        SavedQuery state = this.createQueryState();
        state.addToHistory();
        SavedQuery.saveHistory();
      }
    } catch (JsonParseException exception) {
      showQueryError(exception);
      updateNavigationState(true);
      return;
    } catch (Exception exception) {
      Dialogs.showException(getShell(), "Run Query", exception);
      Logger.warn(exception);
      updateNavigationState(true);
      return;
    }

    startStatus("Running query", false, false);
    dirty = true;
    refreshNeeded = true;
  }

  /**
   * Builds a FindQuery from the current inputs, not the last-run values, and passes it to the
   * subclass. A parse error is shown at the matching box and nothing is passed on.
   */
  public void explain() {
    FindQuery query;

    try {
      query = FindQuery.forConnection(connection, database, collection).findJson(queryText, getProjection())
          .sortJson(getSort()).skip(getSkip()).limit(getLimit());
    } catch (JsonParseException exception) {
      showQueryError(exception);
      return;
    }

    selectViewTypeTab(query);
  }

  protected abstract void selectViewTypeTab(BaseQuery query);

  @Override
  public void requestPage(int offset, int count) {
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return;
    }

    if (resultList.contains(offset, count)) {
      // Fully cached results
      loadPage(offset, count);
    } else {
      if (resultList.getFirstIndex() > offset) {
        onPageRefresh(count, offset);
      } else if (resultList.getLastIndex() + 1 < getPendingCount()) {
        onPageRefresh(count, offset);
      } else {
        if (hasMoreResults()) {
          loadPage(offset, count);
        } else if (!isCountPending()) {
          onPageRefresh(count, offset);
        } else {
          // Arithmetic example: with offset 100, count 50 and a missing count of 20, loadNextPage
          // gets 100, 130 and 20.
          int cached = resultList.missingCount(offset, count);

          updateNavigationState(false);
          projectionChanged = false;
          final OperationHandle op = docActions.loadNextPage(connection, currentResult.getQuery(),
              offset, offset + count - cached, cached, this);

          // A null handle means nothing was started, so navigation is unlocked at once instead of
          // waiting for a result.
          if (op == null) {
            updateNavigationState(true);
          } else {
            setCurrentOperation(op);
            startStatus("Reading documents", false, false);
            dirty = true;
            refreshNeeded = true;
          }
        }
      }
    }
  }

  @Override
  public void onResult(QueryState result, boolean countsPending) {
    if (isDisposed()) {
      // Ignore late results
      return;
    }

    if (!result.matchesSelection(getCurrentOperation())) {
      Logger.debug("Discarding cancelled result for " + result);
      return;
    }

    super.onResult(result, countsPending);
    if (projectionChanged) {
      resetTableColumns();
    }
    currentResult = result;
  }

  /**
   * Copies a shell-style find expression built from the box text, not queryText, so the multi-line
   * editor form never reaches the clipboard.
   */
  protected void copyQuery() {
    final String filter = getDefaultFilter();

    final String projection = getProjection();
    final String sort = getSort();
    final int skip = getSkip();
    final int limit = getLimit();

    String query = buildFindQuery(filter, projection, sort, skip, limit);
    ClipboardUtils.copyToClipboard(query);
  }

  /**
   * Builds db.getCollection("name").find(filter[, projection]) and then appends sort, skip and
   * limit only when they are present. For the collection users, filter {age: 30}, projection
   * {name: 1}, sort {name: 1}, skip 0 and limit 10, the result is
   * db.getCollection("users").find({age: 30}, {name: 1}).sort({name: 1}).limit(10).
   */
  protected String buildFindQuery(String filter, String projection, String sort, int skip, int limit) {
                                  final StringBuilder builder = new StringBuilder("db");

                                  builder.append(".getCollection(\"").append(ScriptUtils.escape(collection)).append("\")");

                                  builder.append(".find(");
                                  builder.append(filter);

                                  if (ScriptUtils.isEmptyDocument(projection)) {
                                    builder.append(')');
                                  } else {
                                    builder.append(String.format(", %s)", projection));
                                  }

                                  if (!ScriptUtils.isEmptyDocument(sort)) {
                                    builder.append(String.format(".sort(%s)", sort));
                                  }
                                  if (skip > 0) {
                                    builder.append(String.format(".skip(%d)", skip));
                                  }
                                  if (limit > 0) {
                                    builder.append(String.format(".limit(%d)", limit));
                                  }

                                  return builder.toString();
                                }

  protected boolean usesShellSyntax() {
    return false;
  }

  @Override
  public boolean exportDocuments() {
    if (!view.isReady()) {
      return false;
    }

    return new ExportRunner(this, docActions, operationFactory)
        .setClientSupplier(AppWindow::defaultDump)
        .setErrorHandler((Consumer<Exception>) ex -> {
          handleException(ex);
        }).setBusySupplier(() -> {
          return busy;
        })
        .setSkipSupplier(() -> {
          return getSkip();
        }).setLimitSupplier(() -> {
          return getLimit();
        })
        // currentResult is dereferenced here when the runner is assembled, so export expects a
        // result to already exist.
        .setLive(currentResult::getQuery)
        .setLiveAndQueries(currentResult::getQuery, currentResult::getProjectionText, currentResult::getSortText)
        .setFieldList(view.getSelectedValues())
        .setStartHandler((Consumer<BackgroundOperation>) t -> {
          this.activeOperation = t;
        }).runExport();
  }

  /**
   * Setting the box text fires its modify listener, so queryText follows and the bookmark marker
   * is cleared.
   */
  public void setQuery(String query) {
    queryBox.setText(query);
  }

  public void setSort(String sort) {
    if (sortBox != null) {
      sortBox.setText(sort);
    } else {
      savedSort = sort;
    }
  }

  /**
   * A value of 0 or less is stored as an empty box. For example, -5 becomes "", which getLimit
   * reads back as 0.
   */
  public void setLimit(int limit) {
    String limitText = limit > 0 ? Integer.toString(limit) : "";
    if (limitBox != null) {
      limitBox.setText(limitText);
    } else {
      savedLimit = limitText;
    }
  }

  public void setSkip(int skip) {
    String skipText = skip > 0 ? Integer.toString(skip) : "";
    if (skipBox != null) {
      skipBox.setText(skipText);
    } else {
      savedSkip = skipText;
    }
  }

  public void setProjection(String projection) {
    if (projectionBox != null) {
      projectionBox.setText(projection);
    } else {
      savedProjection = projection;
    }
  }

  @Override
  public void toggleQueryBuilder() {
    if (!SwtUtils.isNullOrDisposed(visualBuilderItem)) {
      visualBuilderItem.setText(builderVisible ? "Hide Query Builder" : "Visual Query Builder");
    }
    if (!SwtUtils.isNullOrDisposed(optionsComposite)) {
      optionsComposite.layout(true, true);
    }
  }

  /**
   * Runs findOne with the current filter and projection. Like onPageRefresh, it records all five
   * inputs as executed and adds the query to history when the toolbar exists. It does not lock
   * navigation, and it catches only parse errors.
   */
  protected void readDocument() {
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return;
    }

    try {
      executedQueryText = queryText;

      final String projection = getProjection();

      executedProjection = projection;
      executedSort = getSort();
      executedSkip = getSkip();
      executedLimit = getLimit();
      clearResults();
      final OperationHandle statusOp = docActions.findOneWithProjection(connection, database, collection, queryText, projection, this);
      setCurrentOperation(statusOp);

      if (queryToolBar != null) {
        this.createQueryState().addToHistory();
        SavedQuery.saveHistory();
      }
    } catch (JsonParseException exception) {
      showQueryError(exception);
      return;
    }

    startStatus("Reading document", true, false);
    dirty = true;
    refreshNeeded = true;
  }

  /**
   * Takes the current inputs, not the last-run values, which is why onPageRefresh and readDocument
   * call it after updating the executed* fields.
   */
  protected SavedQuery createQueryState() {
    SavedQuery state = new SavedQuery();
    state.database = database;
    state.collection = collection;
    state.query = queryText;
    state.projection = getProjection();
    state.sort = getSort();
    state.limit = getLimit();
    state.skip = getSkip();
    return state;
  }

  @Override
  public OperationHandle createCountOperation(boolean exact, TriConsumer callback) throws Exception {
    return docActions.runCursorQuery(connection, database, collection, exact ? queryText : executedQueryText,
        exact ? getSkip() : executedSkip,
        exact ? getLimit() : executedLimit,
        this, callback);
  }

  /**
   * Builds the single-line bordered text box used for every query input and adds the shared
   * decoration and newline filtering.
   */
  private static Text createQueryText(final Composite parent, String text) {
    final Text queryText = new Text(parent, SWT.BORDER | SWT.SINGLE);
    queryText.setText(text);
    TextFieldDecorator.decorate(queryText);

    // Drops carriage returns and replaces line feeds with a space
    queryText.addVerifyListener((VerifyEvent event) -> {
      String field = event.text;
      StringBuilder str = new StringBuilder(field.length());
      boolean newlineFound = false;

      for (int i = 0; i < field.length(); i++) {
        char c = field.charAt(i);
        if (c == '\r') {
          // Skip this
          newlineFound = true;
        } else if (c == '\n') {
          newlineFound = true;
          str.append(' ');
        } else {
          str.append(c);
        }
      }

      // event.text is replaced only when a line break was found, so ordinary typing passes through
      // unchanged. For example, pasting "{a:1}\r\n{b:2}" inserts "{a:1} {b:2}".
      if (newlineFound) {
        event.text = str.toString();
      }
    });

    return queryText;
  }

  @Override
  public void showExceptionWithRefresh(final String execName, final Throwable throwable) {
    pendingActions.clear();

    super.showExceptionWithRefresh(execName, throwable);
  }

  @Override
  public void resetBusyState() {
    super.resetBusyState();

    if (pendingActions.size() > 0) {
      Logger.debug("Running queued operation");
      ((Runnable) pendingActions.remove(0)).run();
    }
  }
}
