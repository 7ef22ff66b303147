/*
 * Builds the export source panel: file and clipboard radio buttons, a connection picker with a
 * show-in-tree button, and a stack of two panels that the radios switch between. The file panel
 * holds an editable three-column table (database, collection, target) whose rows are the
 * SourceEntry objects in entries, and the listeners, providers and editing supports in this
 * package read and change the package-private fields connection, entries, table, viewer and
 * removeItem. Picking a connection connects on a worker thread, then, back on the UI thread,
 * clears the rows, selects the connection in the main tree and enables adding rows. getSources
 * hands the rows to the caller.
 */
package t3.utils.export.ui;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.NamedThread;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionType;
import app.utils.connman.ProgressDialog;
import t3.dataman.actions.AppWindow;
import t3.utils.export.connection.ConnectionPicker;
import t3.utils.gui.ActivationStrategy;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.TreeNode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/** A bit meaty, but basically a list with editable cells. */
public class SourceSelectionComposite extends Composite {

  /**
   * Handed to the connection picker as its change callback; it is a no-op lambda when the
   * two-argument constructor is used.
   */
  private Runnable changeListener;

  /**
   * The current source connection, null until a connect succeeds. Only selectConnection assigns
   * it, and the combo choice lists and new rows read it.
   */
  MongoConnection connection;
  /**
   * Holds the table's rows and is the viewer's input. It keeps insertion order and drops
   * duplicates by SourceEntry.equals, which compares only the scope item.
   */
  Set<SourceEntry> entries = new LinkedHashSet<>();

  Table table;
  TableViewer viewer;
  private Button showInTreeButton;
  /**
   * Enabled by SelectionEnablerListener only while rows are selected.
   */
  ToolItem removeItem;
  /**
   * Stays disabled until a connection succeeds, so new rows always have a connection to take their
   * scope from.
   */
  private ToolItem addItem;

  /**
   * Neither radio is preselected and the stack starts with no top control, so neither panel shows
   * until a radio is clicked.
   */
  private Button fileButton;
  private Button clipboardButton;

  public SourceSelectionComposite(Composite parent, int style) {
    this(parent, style, () -> {});
  }

  public SourceSelectionComposite(Composite parent, int style, Runnable changeListener) {
    super(parent, style);
    this.changeListener = changeListener;

    // initControls reads changeListener, so the field must be assigned before this call.
    initControls();
  }

  private void initControls() {
    // Four grid columns: the picker takes three, and the show-in-tree button takes the fourth.
    this.setLayout(LayoutBuilder.newBuilder().setColumnCount(4).create());
    this.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

    Label label = new Label(SourceSelectionComposite.this, SWT.NONE);
    label.setText("Export to:");
    label.setLayoutData(GridDataBuilder.newBuilder().setSpan(4, 1).create());

    // Item 1 radio buttons: file and clipboard
    Composite cfb = new Composite(SourceSelectionComposite.this, SWT.NONE);
    // An inner four-column row that holds each radio followed by a toolbar carrying that radio's
    // hint text.
    cfb.setLayout(LayoutBuilder.newBuilder().setColumnCount(4).create());
    cfb.setLayoutData(GridDataBuilder.newBuilder().setSpan(4, 1).create());

    fileButton = new Button(cfb, SWT.RADIO);
    fileButton.setText("File");
    SwtUtils.createToolBar(cfb, "You may export any number of collections to files at a time.", 200);
    clipboardButton = new Button(cfb, SWT.RADIO);
    clipboardButton.setText("Clipboard");
    SwtUtils.createToolBar(cfb, "You may only export one collection to the clipboard at a time.", 200);

    // connection is always null here because this runs from the constructor, so the picker starts
    // with the placeholder text.
    ConnectionPicker picker =
        new ConnectionPicker(
            SourceSelectionComposite.this,
            SWT.NONE,
            "Source connection:",
            connection == null ? "<No connection selected>" : connection.getConnectionInfo().getFullDescription(),
            changeListener,
            connInfo -> {
              // Choosing the connection already in use, compared by connection info, keeps the
              // existing rows.
              if (connection != null && connInfo.equals(connection.getConnectionInfo())) {
                // don't bother doing that again
                return;
              }

              // connect returns a future at once; the progress dialog is tied to this composite's
              // shell.
              ListenableFuture<MongoConnection> conn = ConnectionManager.getInstance()
                  .connect(connInfo, ConnectionType.CONNECT, new ProgressDialog(getShell()));

              // conn.get() blocks until the connection finishes or fails, so the wait runs on a
              // named worker thread rather than the UI thread.
              new NamedThread(
                  () -> {
                    try {
                      MongoConnection c = conn.get();
                      // SWT widgets may only be touched from the UI thread, so the result is
                      // posted back with asyncExec.
                      getDisplay()
                          .asyncExec(
                              () -> {
                                // A null connection is ignored, and the panel keeps its previous
                                // state.
                                if (c != null) {
                                  showInTreeButton.setEnabled(true);
                                  // Rows built against the previous connection are cleared before
                                  // the new one is recorded.
                                  entries.clear();

                                  // Besides updating the tree, selectConnection stores c in
                                  // connection, which the combos and new rows read from here on.
                                  selectConnection(c);

                                  addItem.setEnabled(true);
                                  viewer.refresh();
                                  // layout(true, true) lays out every descendant again, changed or
                                  // not, so all controls pick up their new state.
                                  layout(true, true);
                                }
                              });
                    } catch (Exception ex) {
                      // Any exception from the wait, including an interrupted wait or a failed
                      // connect, ends in a warning dialog shown on the UI thread.
                      getDisplay()
                          .asyncExec(
                              () ->
                                  Dialogs.openWarning(
                                      getShell(),
                                      "Failed to connect to source",
                                      "Nimbus Workbench could not connect to the source connection. "
                                          + "Please check your connection settings and try again."
                                  ));
                    }
                  },
                  "SourceSelectionComposite::ConnectionSelectorWidget callback")
                  .start();
            });

    picker.setLayoutData(GridDataBuilder.newBuilder().setSpan(3, 1).create());

    showInTreeButton = new Button(SourceSelectionComposite.this, SWT.PUSH);
    showInTreeButton.setText("Show in Connection Tree");
    showInTreeButton.addSelectionListener(new ShowInTreeListener(this));

    // Disabled until the first successful connection enables it.
    showInTreeButton.setEnabled(false);

    // we'll cycle between these two when the radio buttons are clicked
    Composite stackPanel = new Composite(SourceSelectionComposite.this, SWT.NONE);
    // Only the top control of a StackLayout is visible, and the radio listeners swap it between
    // the two panels created below.
    StackLayout layout = new StackLayout();

    stackPanel.setLayout(layout);
    stackPanel.setLayoutData(
        GridDataBuilder.newFilledBuilder().setGrab(true, true).setSpan(4, 1).create());

    Composite databasePanel = createDatabasePanel(stackPanel);
    Composite dropPanel = createDropPanel(stackPanel);

    // The clipboard radio shows the database panel, and the file radio shows the drop panel with
    // the table.
    clipboardButton.addSelectionListener(new ShowDatabasePanelListener(this, layout, databasePanel, stackPanel));
    fileButton.addSelectionListener(new ShowDropPanelListener(this, layout, dropPanel, stackPanel));
  }

  /**
   * Looks through the root list of the main connection tree for ConnectionNodes whose connection
   * info equals c's and selects each one it finds, so the last match ends up selected. When
   * nothing matches, it adds a new node for c to the root list, refreshes the tree and selects
   * that node. The connection field is assigned last.
   */
  final void selectConnection(MongoConnection c) {
    TreeViewer navigatorTree = AppWindow.getInstance().getConnectionTree().getViewer();
    boolean found = false;
    // The search runs only when the tree input is a List; any other input finds nothing.
    if (navigatorTree.getInput() instanceof List) {
      for (TreeNode node : (List<TreeNode>) navigatorTree.getInput()) {
        // Matching is by connection info, not by the connection object, so a node for the same
        // server counts as found.
        if (node instanceof ConnectionNode
            && node.getConnectionManager().getConnectionInfo().equals(c.getConnectionInfo())) {
          found = true;
          navigatorTree.setSelection(new StructuredSelection(node));
        }
      }
    }

    ConnectionNode cn = new ConnectionNode(c);
    if (!found) {
      ((List<TreeNode>)navigatorTree.getInput()).add(cn);
      // The tree is refreshed before the selection is set, so the viewer has an item for the new
      // node.
      navigatorTree.refresh();
      navigatorTree.setSelection(new StructuredSelection(cn));
    }

    connection = c;
  }

  /**
   * Builds the clipboard-mode panel: two label and text-field pairs, one for a database and one
   * for a collection, in two equal-width columns.
   */
  private Composite createDatabasePanel(Composite parent) {
    Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).setMakeColumnsEqualWidth(true).create());
    panel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

    Label label = new Label(panel, SWT.NONE);
    label.setText("Source database:");

    Text theText = new Text(panel, SWT.BORDER);
    theText.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).create());

    label = new Label(panel, SWT.NONE);
    label.setText("Source collection:");

    theText = new Text(panel, SWT.BORDER);
    theText.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).create());

    return panel;
  }

  /**
   * Builds the file-mode panel: the whole panel is a drop target handled by SourceDropListener,
   * followed by a toolbar with add and remove buttons and then the source table.
   */
  private Composite createDropPanel(Composite parent) {
    Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(LayoutBuilder.newCompactBuilder().create());
    panel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

    // Copy, move and link drop operations are all accepted.
    DropTarget target = new DropTarget(panel, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);

    target.addDropListener(new SourceDropListener(this));

    ToolBar jsonToolBar = new ToolBar(panel, SWT.FLAT);
    jsonToolBar.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

    addItem = new ToolItem(jsonToolBar, SWT.PUSH);
    addItem.setImage(ImageCache.getImage("/t3/utils/fi/16x16/plus.png"));
    addItem.setToolTipText("Add Source Files...");
    addItem.addSelectionListener(new AddSourceListener(this));
    addItem.setEnabled(false);

    removeItem = new ToolItem(jsonToolBar, SWT.PUSH);
    removeItem.setImage(ImageCache.getImage("/t3/utils/fi/16x16/minus.png"));
    removeItem.setToolTipText("Remove Selected JSON Sources");
    removeItem.addSelectionListener(new RemoveSourceListener(this));
    removeItem.setEnabled(false);

    Composite jsonFilesBox = new Composite(panel, SWT.NONE);
    jsonFilesBox.setLayout(LayoutBuilder.newCompactBuilder().create());
    jsonFilesBox.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

    // createTable assigns the table and viewer fields that the listeners above read.
    createTable(jsonFilesBox);

    return panel;
  }

  /**
   * Creates a multi-select, full-row table and its viewer, attaches the key, erase and selection
   * listeners, and defines three columns, each pairing a label provider with an editing support.
   * setInput comes last, after the content provider and the columns exist.
   */
  private void createTable(Composite parent) {
    table = new Table(
        parent,
        SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);

    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    table.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
    table.addKeyListener(new SourceKeyListener(this));

    viewer = new TableViewer(table);
    // Erase events pass through NoHighlightListener, which strips the hover state so rows draw
    // without it.
    table.addListener(SWT.EraseItem, new NoHighlightListener(this));
    viewer.addSelectionChangedListener(new SelectionEnablerListener(this));

    ColumnViewerToolTipSupport.enableFor(viewer);

    // The ActivationStrategy decides which events open a cell editor; TABBING_HORIZONTAL lets Tab
    // move between the editors of a row, and KEYBOARD_ACTIVATION lets the keyboard open them.
    ActivationStrategy activationStrategy = new ActivationStrategy(viewer);
    TableViewerEditor.create(
        viewer,
        activationStrategy,
        ColumnViewerEditor.TABBING_HORIZONTAL
            | ColumnViewerEditor.KEYBOARD_ACTIVATION);

    viewer.setContentProvider(new SourceContentProvider(this));

    TableViewerColumn sourcePathColumn = new TableViewerColumn(viewer, SWT.LEFT);
    sourcePathColumn.getColumn().setText("Database");
    sourcePathColumn.getColumn().setWidth(250);
    sourcePathColumn.setLabelProvider(new DatabaseLabelProvider(this));
    sourcePathColumn.setEditingSupport(new DatabaseEditingSupport(this, viewer));
    ColumnViewerToolTipSupport.enableFor(sourcePathColumn.getViewer());

    TableViewerColumn collectionColumn = new TableViewerColumn(viewer, SWT.LEFT);
    collectionColumn.getColumn().setText("Collection");
    collectionColumn.getColumn().setWidth(250);
    collectionColumn.setLabelProvider(new CollectionLabelProvider(this));
    ColumnViewerToolTipSupport.enableFor(collectionColumn.getViewer());
    collectionColumn.setEditingSupport(new CollectionEditingSupport(this, viewer));

    TableViewerColumn targetColumn = new TableViewerColumn(viewer, SWT.LEFT);
    targetColumn.getColumn().setText("Target");
    targetColumn.getColumn().setWidth(250);
    targetColumn.setLabelProvider(new TargetLabelProvider(this));
    targetColumn.setEditingSupport(new TargetEditingSupport(this, viewer));
    ColumnViewerToolTipSupport.enableFor(targetColumn.getViewer());

    // The viewer holds the live entries set, so every add or remove made elsewhere appears after
    // viewer.refresh().
    viewer.setInput(entries);
  }

  /**
   * Builds a new list on each call, with "All Databases" first and then the connection's database
   * names; with no connection it is just ["All Databases"]. DatabaseEditingSupport turns that
   * first entry back into a connection-wide scope.
   */
  final List<String> getDatabaseChoices() {
    List<String> databaseChoices = new ArrayList<>();

    databaseChoices.add("All Databases");
    if (connection != null) {
      databaseChoices.addAll(connection.getDatabaseNames());
    }

    return databaseChoices;
  }

  /**
   * Returns "All Collections" followed by the collection names of the given database, or just
   * ["All Collections"] when there is no connection.
   */
  final List<String> getCollectionChoices(String database) {
    List<String> collectionChoices = new ArrayList<>();
    collectionChoices.add("All Collections");
    if (connection != null) {
      List<String> c = connection.getCollectionNames(database, true, false);
      // A null result means the names are not available yet, so a "Loading..." entry is shown and
      // a load is started.
      if (c != null) {
        collectionChoices.addAll(c);
      } else {
        collectionChoices.add("Loading...");
        // The callback appends the loaded names to this same list object, which may already have
        // been returned to the caller by the time it runs.
        connection.loadCollectionNames(database, ex -> {
          collectionChoices.addAll(connection.getCollectionNames(database, true, false));
        });
      }
    }

    return collectionChoices;
  }

  /**
   * Returns null in clipboard mode; otherwise it returns a copy of the rows in table order, so the
   * caller can change the list without affecting entries. The rows are also returned when neither
   * radio is selected.
   */
  public List<SourceEntry> getSources() {
    List<SourceEntry> ret = new ArrayList<>();

    if (clipboardButton.getSelection()) {
      return null;
    }

    return new ArrayList<>(entries);
  }
}
