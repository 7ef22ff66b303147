/*
 * Shows a paged MongoDB query result with toolbars, a context menu and export. The constructor
 * builds the top bar, a toolbar of add, view, edit, update and remove buttons, the view and the
 * status bar; bindSource then supplies the query that reloads, count operations and exports all
 * read. requestPage serves cached rows, reloads through onPageRefresh or fetches only the missing
 * rows; loadPage enables the buttons, onResult keeps the filter for getDefaultFilter and moves
 * pending focus, and the busy flag blocks overlapping loads.
 */
package app.utils.docsview;

import com.mongodb.BasicDBObject;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.ExportRunner;
import app.utils.OperatingSystem;
import app.utils.QueryState;
import app.utils.TriConsumer;
import t3.utils.bookmark.SearchHost;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.document.DocumentGroup;
import t3.utils.editor.format.JsonFormatter;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DocsSettings;
import t3.utils.aj.query.BaseQuery;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * Provides the Documents viewer panel.
 */
public class DocumentsPanel extends DocumentsViewBase implements Exportable {

  /**
   * Query being shown; null until bindSource, and exportDocuments dereferences it, so it must be
   * bound before an export.
   */
  private BaseQuery source = null;
  /**
   * Formatted filter returned by getDefaultFilter; "{}" until a result carrying query state
   * arrives.
   */
  private String jsonText = "{}";
  /**
   * Control to focus once the next result is delivered; onResult clears it after focusing.
   */
  private Control pendingFocus = null;
  /**
   * Decides whether buildContextMenu adds the export entry.
   */
  private boolean exportEnabled = false;
  /**
   * Name used in the export source text; an empty value is replaced at export time and the
   * replacement is kept.
   */
  private String sourceLabel = "";
  protected ConnectionManager connectionManager;
  /**
   * Created in createTopBar, disabled until loadPage or updateNavigationState finds the end of
   * results not yet reached.
   */
  private ToolItem lastPageItem;
  /**
   * These five buttons are created disabled in createToolBar and enabled by loadPage once a page
   * is shown.
   */
  private ToolItem addItem;
  private ToolItem viewItem;
  private ToolItem editItem;
  private ToolItem updateItem;
  private ToolItem removeItem;
  private JsonFormatter jsonFormatter;

  /**
   * Creates a documents viewer panel.
   * 
   * @param parent Parent composite.
   * @param host Parent host information.
   * @param con Connection to use
   * @param docsSettings Current documents settings
   */
  public DocumentsPanel(final Composite parent, final SearchHost host, final MongoConnection con,
                        final DocsSettings docsSettings) {
    super(parent, SWT.NONE, host);

    setConnection(con);
    this.operationFactory = host.getCache();
    this.connectionManager = host.getConnection();
    int tabSize = AppSettings.getInstance().getEditorTabWidth();
    jsonFormatter = new JsonFormatter(tabSize);

    setLayout(LayoutBuilder.builder().columns(1).equalWidth(false).margins(0, 0).spacing(0, 0)
        .extendedMargins(0, 0, 0, 0).create());

    // top toolbar
    createTopBar(this);

    // tabs & right toolbar 
    createToolBar();

    // view tabs
    view =
        new DocsViewComposite(this, this, idFormatter, host.getDocsViewModel());
    view.setLayoutData(GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create());
    view.initWithExport(true, docsSettings, AppSettings.getInstance().getDocsViewPrimarySetting(),
                        AppSettings.getInstance().getDocsViewSecondarySetting());
    view.setFocusListener(focusListener);
    selectViewTypeTab(docsSettings);

    attachViewListeners();

    // status bar at bottom
    createStatusBar(this);
  }

  @Override
  protected void createTopBar(Composite parent) {
    // The base class builds the toolbar first; the last-page button is appended to its
    // viewToolBar.
    super.createTopBar(parent);

    lastPageItem = new ToolItem(viewToolBar, SWT.PUSH);
    lastPageItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
    lastPageItem.setToolTipText("Show last page of results");
    lastPageItem.addSelectionListener(new LastPageListener(this));
    lastPageItem.setEnabled(false);
  }

  protected void createToolBar() {
    rightBar.setLayout(PopupUtils.createGridLayout(2));

    Label spring = new Label(rightBar, SWT.VERTICAL | SWT.SEPARATOR);
    spring.setLayoutData(GridDataBuilder.swtDefaults().hint(8, 16).align(SWT.FILL, 16777216).grab(false, false).create());

    ToolBar tb = new ToolBar(rightBar, SWT.FLAT);
    tb.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, 16777216).grab(false, false).create());

    addReadOnlyToolItem(tb);

    addItem = new ToolItem(tb, SWT.PUSH);
    addItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
    // Shortcut text differs per platform and only appears in the tooltip; no key binding is
    // created here.
    String acc = OperatingSystem.isMac() ? "\u2318D" : "Ctrl+D";
    addItem.setToolTipText("Add Document (" + acc + ")");
    addItem.addSelectionListener(new AddDocumentListener(this));
    addItem.setEnabled(false);

    viewItem = new ToolItem(tb, SWT.PUSH);
    viewItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
    viewItem.setToolTipText("View Document (F3)");
    viewItem.addSelectionListener(new ViewDocumentListener(this));
    viewItem.setEnabled(false);

    editItem = new ToolItem(tb, SWT.PUSH);
    editItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
    acc = OperatingSystem.isMac() ? "\u2318J" : "Ctrl+J";
    editItem.setToolTipText("Edit Document (" + acc + ")");
    editItem.addSelectionListener(new EditDocumentListener(this));
    editItem.setEnabled(false);

    updateItem = new ToolItem(tb, SWT.PUSH);
    updateItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
    acc = OperatingSystem.isMac() ? "\u2318U" : "Ctrl+U";
    updateItem.setToolTipText("Show update dialog (" + acc + ")");
    updateItem.addSelectionListener(new UpdateDocumentListener(this));
    updateItem.setEnabled(false);

    removeItem = new ToolItem(tb, SWT.PUSH);
    removeItem.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
    removeItem.setToolTipText("Show remove dialog");
    removeItem.addSelectionListener(new RemoveDocumentListener(this));
    removeItem.setEnabled(false);

    // The view button is left out of this list, unlike the four others.
    addReadOnlyItems(addItem, removeItem, editItem, updateItem);
  }

  /**
   * Attaches the view to a different search source (collection,
   * view, etc). The previously attached query will be discarded.
   *
   * @param con Connection to use.
   * @param source Source to switch to.
   */
  public void bindSource(final MongoConnection con, final BaseQuery source) {
    setConnection(con);
    this.source = source;
    this.database = source.getDatabaseName();
    this.collection = source.getCollectionName();
    
    // onPageRefresh takes limit before skip, so this loads pageSize rows from offset 0; while busy
    // it only shows a message, though the new source stays bound.
    onPageRefresh(pageSize, 0);
  }
  
  /**
   * Loads a page of results, based on skip / limit parameters.
   *
   * @param skip Records to skip.
   * @param limit Records to limit / fetch.
   */
  @Override
  protected int loadPage(final int skip, final int limit) {
    // After the base class fills the view, the last-page button follows the EOF state and the
    // other five buttons are enabled; each widget is checked first because it may be null or
    // disposed.
    int countState = super.loadPage(skip, limit);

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
    return countState;
  }

  /**
   * Enables or disables the navigation buttons.
   *
   * @param enabled Navigation enabled?
   */
  @Override
  public void updateNavigationState(final boolean enabled) {
    super.updateNavigationState(enabled);

    if (!SwtUtils.isNullOrDisposed(lastPageItem)) {
      // Last page is reachable only while navigation is on and the end of results hasn't been
      // seen.
      lastPageItem.setEnabled(enabled && !isEOF());
    }
  }

  /**
   * Perform a new aggregation.
   *
   * @param limit Records to limit / fetch.
   * @param skip Records to skip.
   */
  @Override
  public void onPageRefresh(int limit, int skip) {
    // One query at a time; a second request only shows a message and changes nothing.
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
    } else {
      try {
        // Old counts and rows are cleared and navigation disabled before the reload starts.
        clearCountLabel();
        clearResults();
        updateNavigationState(false);
        setCurrentOperation(docActions.reloadQuery(connection, source, limit, skip, this));
      } catch (Exception e) {
        // On failure the error is reported and the method returns before the status and the flags
        // are set.
        Dialogs.showErrorWithException(this.getShell(), "Retrieve Documents",
                                       "Couldn't retrieve documents", e);
        return;
      }

      startStatus("Reading documents", false, false);
      // While refreshNeeded is set, onLayoutChanged asks for confirmation before discarding the
      // load.
      dirty = true;
      refreshNeeded = true;
    }
  }

  @Override
  protected boolean usesPageSizeControls() {
    return true;
  }

  @Override
  public OperationHandle createCountOperation(final boolean justCount,
                                        final TriConsumer consumer) {
    // justCount is not passed on; the bound source's cursor is run with the given consumer.
    return docActions.runCursorWithCallback(source, this, consumer);
  }

  final void showLastPage() {
    if (!isCountPending()) {
      // The page ends at the last cached index: lastIndex 99 and pageSize 20 give skip 80,
      // covering 80 to 99; lastIndex 5 gives max(0, -14) = 0.
      int skip = Math.max(0, resultList.getLastIndex() - pageSize + 1);
      navigateTo(skip, pageSize);
    } else {
      // While the total is still being counted, the query is reloaded with skip -1 instead of
      // navigating.
      onPageRefresh(pageSize, -1);      
    }
  }
  
  /**
   * Loads a page of results, based on skip / limit parameters.
   *
   * @param skip Records to skip.
   * @param limit Records to limit / fetch.
   */
  @Override
  public void requestPage(final int skip, final int limit) {
    if (busy) {
      Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
      return;
    }
    
    // Requested rows already cached are shown without a query.
    if (resultList.contains(skip, limit)) {
      loadPage(skip, limit);
      return;
    }
    
    // too far back?
    if (resultList.getFirstIndex() > skip) {
      // The cache starts after the requested offset, so the query is reloaded from skip.
      onPageRefresh(limit, skip);
      return;
    }

    // still too far long?
    if (resultList.getLastIndex() + 1 < getPendingCount()) {
      // The cache ends before the pending count, so the query is reloaded from skip.
      onPageRefresh(limit, skip);
      return;
    }

    // we don't have that much data
    
    
    if (hasMoreResults()) {
      // hasMoreResults lets loadPage serve the request; otherwise a finished count means a full
      // reload, and a pending count fetches only the rows still missing.
      loadPage(skip, limit);
    } else if (!isCountPending()) {
      onPageRefresh(limit, skip);
    } else {
      // Navigation is disabled while the fetch runs; skip 40, limit 20 and 5 missing rows give
      // loadNextPage the arguments 40, 55 and 5.
      int stillFill = resultList.missingCount(skip, limit);
      updateNavigationState(false);

      OperationHandle op = docActions.loadNextPage(connection, source, skip,
                                  skip + limit - stillFill, stillFill, this);
      // A null handle means no fetch was started, so navigation is re-enabled and no status is
      // shown.
      if (op == null) {
        updateNavigationState(true);
        return;
      }
      setCurrentOperation(op);
      startStatus("Reading documents", false, false);
      dirty = true;
      refreshNeeded = true;
    }
  }

  @Override
  protected void onLayoutChanged() {
    // An active operation takes priority; otherwise the current one is shown, after confirmation
    // while refreshNeeded is set, and the busy state is reset.
    if (activeOperation != null) {
      settings.showDocument(activeOperation.getOperation());
    } else if (getCurrentOperation() != null) {
      if (refreshNeeded && !SwtUtils.confirmCancelDiscard(getShell())) {
        return;
      }
      settings.showDocument(getCurrentOperation());
      resetBusyState();
    }
  }

  public void setFocusTarget(final Control c) {
    pendingFocus = c;
  }
  
  @Override
  public void onResult(final QueryState qStorage,
                                       final boolean count) {
    // Base handling runs first; then the query state's filter is formatted for getDefaultFilter,
    // with a null filter becoming "{}".
    super.onResult(qStorage, count);
    if (qStorage != null) {
      BasicDBObject filter = qStorage.getFilter();
      String json = filter != null ? filter.toString() : "{}";
      jsonText = jsonFormatter.format(json);
    }
    
    // Focus moves once to the control recorded by setFocusTarget, which is then cleared.
    if (pendingFocus != null && pendingFocus.isDisposed() == false) {
      pendingFocus.setFocus();
      pendingFocus = null;
    }
  }

  public void showDocuments(final DocumentGroup documents) {
    view.setDocuments(documents);
  }

  public void showEmptyDocument() {
    showDocuments(DocumentGroup.empty());
    updatePageInfo(0);
  }
  
  @Override
  public String getDefaultFilter() {
    return jsonText;
  }

  @Override
  protected void buildContextMenu(Menu menu, DocsViewFeatures docsFeatures) {
    super.buildContextMenu(menu, docsFeatures);

    if (exportEnabled) {
      new MenuItem(menu, SWT.SEPARATOR);
      
      MenuItem uIt = new ActionMenuItem(menu, SWT.PUSH);
      uIt.setText("Export Documents");
      uIt.setImage(blankIcon);
      uIt.addSelectionListener(new ExportDocumentListener(this));
    }
  }

  public void setExportEnabled(boolean b) {
    exportEnabled = b;
  }

  public void setSourceLabel(String label) {
    this.sourceLabel = label;
  }

  @Override
  public boolean exportDocuments() {
    // Skip and limit are read from the source's parameters, with 0 as the default.
    Number skip = (Number) source.getParameter("skip", 0, Number.class);
    Number limit = (Number) source.getParameter("limit", 0, Number.class);

    if (sourceLabel.isEmpty()) {
      // The fallback label is written back into the field, so later exports keep it unless
      // setSourceLabel changes it.
      sourceLabel = "Aggregation pipeline results";
    }
    
    // The source name is formatted once here and exposed through a method reference, while the
    // source itself is read through the supplier; errors show an information dialog.
    return new ExportRunner(this, docActions, operationFactory)
            .setLive(() -> source).setSkip(skip).setLimit(limit)
            .setFieldList(view.getSelectedValues()).setSourceName(String.format("Source: %s", sourceLabel)::toString)
            .setErrorHandler((Consumer<Exception>) e -> Dialogs.openInformation(getShell(), "Export Documents", 
                                            "Could not export documents:\n\n" + e.getMessage()))
            .runExport();
  }

}
