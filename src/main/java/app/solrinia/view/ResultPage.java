/*
 * Shows one schema analysis result: a read-only query and sort bar on top, a three-column field
 * tree beside a diagram tab area in a sash, and a status toolbar with a reconnect button at the
 * bottom. The tree's listeners, menu builder and label providers are separate helper classes that
 * share this page through its package-visible fields. setResult stores the result, fills every
 * label, hands the result to the tree viewer and the diagrams, and refreshes the status. The
 * detail and reconnect actions read that stored result. Opening field or group details goes
 * through runWhenConnected, which first offers to reconnect when the result's target has no
 * connection.
 */
package app.solrinia.view;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import t3.model.SampleMode;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import sellafen.ResultTabs;
import app.utils.FutureUtils;
import app.utils.OperatingSystem;
import app.utils.connman.MongoConnection;
import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

public class ResultPage extends Composite {

  Tree tree;
  TreeViewer treeViewer;
  Menu contextMenu;
  private TreeContentProvider contentProvider;
  AnalysisTab explorerView;


  private Label timeLabel;

  /**
   * Released by DisposeHandler when this page is disposed; null means there is nothing to free.
   */
  Font font = null;
  /**
   * Analysis currently shown. It is null until setResult runs, and reconnect and EnterKeyListener
   * treat null as no data.
   */
  AnalysisResult result = null;
  private Text queryText;
  private Label statusLabel;
  /**
   * True from the confirmed reconnect until its callback runs, so a second reconnect call returns
   * a null future at once instead of opening another dialog.
   */
  private boolean reconnecting = false;
  protected ToolItem reconnectItem;
  protected Text sortText;
  protected Label summaryLabel;
  ResultTabs diagramView;
  private Composite toolBarComposite;
  private Composite queryComposite;
  /**
   * Overwritten on every expand or collapse of the tree by the listeners registered in the
   * constructor.
   */
  Event lastExpandEvent;
  Event lastCollapseEvent;

  /**
   * Children are created in the order of the one-column grid, so the query bar comes first, the
   * sash (tree plus diagrams) fills the middle, and the toolbar, created last, sits at the bottom.
   */
  ResultPage(AnalysisTab tab) {
	super(tab.resultContainer, SWT.NONE);
	this.explorerView = tab;
	this.addFocusListener(explorerView.focusListener);
	GridLayout layout = LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false)
			.spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create();
	this.setLayout(layout);


	createQueryBar();

	SashContainer sashContainer =
			new SashContainer(this, SWT.NONE);
	sashContainer.setLayoutData(
			GridDataBuilder.fillDefaults().grab(true, true).create());


	// First child of the sash, so it gets the first of the weights set at the end of the
	// constructor.
	Composite treeComposite = new Composite(sashContainer, SWT.NONE);

	tree = new Tree(treeComposite, SWT.BORDER | SWT.FULL_SELECTION);
	tree.setHeaderVisible(true);
	tree.setLinesVisible(true);
	tree.addFocusListener(explorerView.focusListener);


	TreeColumn col = new TreeColumn(tree, SWT.NONE);
	col.setText("Fields");
	TreeColumn col2 = new TreeColumn(tree, SWT.NONE);
	col2.setText("Global Probability");
	TreeColumn col3 = new TreeColumn(tree, SWT.NONE);
	col3.setText("Type");
	// The columns share the composite's width by weight, 20:15:12. For example, the Fields column
	// gets 20 of 47 parts, about 43 percent.
	TreeColumnLayout columnLayout = new TreeColumnLayout();

	columnLayout.setColumnData(col, new ColumnWeightData(20));
	columnLayout.setColumnData(col2, new ColumnWeightData(15));
	columnLayout.setColumnData(col3, new ColumnWeightData(12));
	treeComposite.setLayout(columnLayout);

	// The menu is created empty; ContextMenuBuilder receives its menu events.
	contextMenu = new Menu(tree);
	tree.setMenu(contextMenu);

	contextMenu.addMenuListener(new ContextMenuBuilder(this));

	tree.addKeyListener(new EnterKeyListener(this));



	tree.addFocusListener(new FocusRefreshListener(this));
	tree.addSelectionListener(new TreeSelectionListener(this));

	tree.addListener(SWT.Collapse, event -> {
	  lastCollapseEvent = event;
	});

	tree.addListener(SWT.Expand, event -> {
	  lastExpandEvent = event;
	});

	tree.addMouseListener(new DoubleClickOpenListener(this));

	treeViewer = new TreeViewer(tree);

	if (OperatingSystem.isWindows()) {
	  tree.addListener(SWT.MeasureItem, new NoOpListener(this));
	}

	TreeViewerColumn column1 = new TreeViewerColumn(treeViewer, col);

	TreeViewerColumn column2 = new TreeViewerColumn(treeViewer, col2);
	TreeViewerColumn column3 = new TreeViewerColumn(treeViewer, col3);


	// Content and label providers are in place before any input; setResult supplies the input
	// later.
	contentProvider = new TreeContentProvider();
	treeViewer.setContentProvider(contentProvider);

	column1.setLabelProvider(new FieldLabelProvider(this));
	column2.setLabelProvider(new ValueLabelProvider(this));
	column3.setLabelProvider(new PathLabelProvider(this));

	// Second child of the sash, placed after the tree composite.
	diagramView =
			new ResultTabs(sashContainer, SWT.NONE, new TreeCallbacks(this));

	createToolBar();

	this.addDisposeListener(new DisposeHandler(this));

	// The default split gives the tree 40 and the diagram tabs 60 weight units; restoreWeights is
	// called after that with the root shell and a key prefix for this sash.
	sashContainer.setWeights(new int[]{40, 60});
	SwtUtils.restoreWeights(SwtUtils.getRootShell(this.getShell()),
			"SolriNia.ResultPage.sash.", sashContainer);
  }

  /**
   * Depth-first search for the tree item whose data is the very same DocItem object, compared by
   * identity and not by equals. It checks the given level first, then recurses into each item's
   * children. It returns empty when nothing matches or when the array is empty.
   */
  @SuppressWarnings("OptionalUsedAsFieldOrParameterType")
  private Optional findItem(TreeItem[] items, DocItem key) {
	TreeItem item = Arrays.stream(items)
			.filter(x -> x.getData() == key)
			.findFirst()
			.orElse(null);
	if (item != null) {
	  return Optional.of(item);
	}
	return Arrays.stream(items)
			.map(i -> findItem (i.getItems(), key))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.findAny();
  }

  /**
   * Three-column grid. Row one holds the "Query:" label and the query text spanning two columns.
   * Row two holds "Sort:", the sort text and the summary label. Both texts are read-only and are
   * filled by setResult.
   */
  protected void createQueryBar() {
	queryComposite = new Composite(this, SWT.NONE);
	queryComposite.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.FILL).grab(true, false).create());
	GridLayout layout2 =
			LayoutBuilder.fillDefaults().numColumns(3).equalWidth(false)
					.margins(0, 0).spacing(2, 5).extendedMargins(3, 3, 5, 5).create();
	queryComposite.setLayout(layout2);

	Label queryLabel = new Label(queryComposite, SWT.NONE);
	queryLabel.setText("Query:");
	queryLabel.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());
	queryText = new Text(queryComposite, SWT.BORDER | SWT.READ_ONLY);
	queryText.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER).span(2, 1).grab(true, false).create());
	Label sortLabel = new Label(queryComposite, SWT.NONE);
	sortLabel.setText("Sort:");
	sortLabel.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());
	sortText = new Text(queryComposite, SWT.BORDER | SWT.READ_ONLY);
	sortText.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(true, false).create());
	summaryLabel = new Label(queryComposite, SWT.NONE);
	summaryLabel.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(false, false).create());
  }


  /**
   * The toolbar with reconnect button, status, timings.
   */
  private void createToolBar() {
	// Five columns in one row: tool bar, status label, separator, clock icon and time label. The
	// status label grabs the spare width, which pushes the timing to the right end.
	toolBarComposite = new Composite(this, SWT.BORDER);
	toolBarComposite.setLayoutData(
			GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
	GridLayout layout2 =
			LayoutBuilder.fillDefaults().numColumns(5).equalWidth(false)
					.spacing(5, 0).margins(0, 0).extendedMargins(0, 0, 2, 2).create();
	toolBarComposite.setLayout(layout2);
	ToolBar toolBar = new ToolBar(toolBarComposite, SWT.FLAT);
	reconnectItem = new ToolItem(toolBar, SWT.NONE);
	reconnectItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
	reconnectItem.setToolTipText("Reconnect");
	reconnectItem.addSelectionListener(new ActivateSelectionListener(this));

	statusLabel = new Label(toolBarComposite, SWT.NONE);
	statusLabel.setLayoutData(
			GridDataBuilder.swtDefaults().align(4, SWT.CENTER)
					.grab(true, false).create());
	statusLabel.addMouseListener(new DoubleClickListener(this));
	Label vline = new Label(toolBarComposite, SWT.SEPARATOR | SWT.VERTICAL);
	vline.setLayoutData(
			GridDataBuilder.fillDefaults().hint(8, 16)
					.align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

	Label timeIcon = new Label(toolBarComposite, SWT.NONE);
	timeIcon.setImage(ImageCache.getImage("/t3/utils/fc/se/16x16/clock.png"));
	this.timeLabel = new Label(toolBarComposite, SWT.NONE);
	timeLabel.setLayoutData(
			GridDataBuilder.swtDefaults()
					.align(4, SWT.CENTER)
					.grab(false, false)
					.create());
  }

  /**
   * Returns a future holding the new connection. It holds null when there is no result, when a
   * reconnect is already running, or when the user declines the confirm dialog. On confirmation it
   * disables the button and sets reconnecting before connectById starts, and connectById's
   * callback completes the future. The follow-up callback then re-enables the button, attaches the
   * connection to the result's target on success, reports the outcome in a dialog and refreshes
   * the status.
   */
  final ListenableFuture reconnect() {
	if (result == null) {
	  return Futures.immediateFuture(null);
	}
	if (reconnecting) {
	  return Futures.immediateFuture(null);
	}
	final SettableFuture future = SettableFuture.create();
	final boolean ok =
			Dialogs.openConfirm(
					this.getShell(),
					"Reconnect to server",
					"Reconnect to " + result.getConnectionName() + " ?");
	if (ok) {
	  reconnecting = true;
	  reconnectItem.setEnabled(false);
	  explorerView.analysisController.getConnectionManager().
			  connectById(result.getConnectionSpec(),
					  this.getShell(), (connSpec, conn) -> {
						future.set(conn);
					  });
	  FutureUtils.addCallback(future, (Consumer<MongoConnection>) conn -> {
		future.set(conn);
		// The page may be disposed while the connection is pending, and its widgets can't be
		// touched then, so the callback stops here.
		if (isDisposed()) {
		  return;
		}
		reconnectItem.setEnabled(true);
		reconnecting = false;
		// Success needs both a connection and a client. A connection without a client is reported
		// as failed under its display name, and a null one as "server".
		if (conn != null && conn.getClient() != null) {
		  explorerView.tabItem.getParent().redraw();
		  result.getTarget().attachConnection(explorerView.analysisController.getConnectionManager(), conn, false);
		  Dialogs.openInformation(
				  this.getShell(),
				  "Reconnect done",
				  "Successfully connected to " + conn.getDisplayName()
		  );
		} else {
		  Dialogs.openInformation(
				  this.getShell(),
				  "Reconnect failed",
				  "Could not reconnect to "
						  + (conn == null
						  ? "server"
						  : conn.getDisplayName()));
		}
		updateStatus();
	  });
	} else {
	  future.set(null);
	}
	return future;
  }

  /**
   * Returns the type text for a tree element. The root node shows "View" or "Collection" depending
   * on the target, and it needs a non-null result. Another node shows its single type,
   * FieldType.MULTIPLE's text for two or more types, or an empty string for none. A FieldSummary
   * shows its type name, prefixed with "Elements: " when it summarizes array elements. Any other
   * object gives an empty string.
   */
  final String labelFor(Object item) {
	if (item instanceof FieldNode) {
	  final FieldNode n = (FieldNode) item;
	  final Collection<FieldSummary> nodeSummaries =
			  n.getTypes();
	  if (n.isRoot()) {
		return (result.getTarget().isView() ? "View" : "Collection");
	  }
	  if (nodeSummaries.size() > 1) {
		return FieldType.MULTIPLE.toString();
	  }
	  if (nodeSummaries.size() == 1) {
		FieldSummary fn2 = nodeSummaries.iterator().next();
		return fn2.getType().toString();
	  } else {
		return "";
	  }
	} else if (item instanceof FieldSummary) {
	  FieldSummary n = (FieldSummary) item;
	  String type = n.getTypeName();
	  if (n.isArrayElementsSummary()) {
		type = "Elements: " + type;
	  }
	  return type;
	} else {
	  return "";
	}
  }

  /**
   * Show details for a field.
   *
   * @param item       field selected from explorer tree.
   * @param parentItem Context in which to show details for field,
   *                   or empty.
   */
  private void showNode(
		  DocItem item,
		  Optional parentItem) {

	// A null item is ignored, so openSelected with no result opens nothing.
	if (item != null) {
	  runWhenConnected(() -> {
		explorerView.analysisController.showFieldDetails(result, item, parentItem);
	  });
	}
  }

  /**
   * Show details for a certain group of fields.
   *
   * @param item field selected from explorer tree.
   */
  final void showGroup(FieldNode item) {
	if (item != null) {
	  runWhenConnected(() -> {
		explorerView.analysisController.showGroupDetails(result, item);
	  });
	}
  }

  /**
   * Runs the given command.
   * Reconnects first if necessary.
   *
   * @param command Runnable
   */
  private void runWhenConnected(Runnable command) {
	if (result.getTarget().getConnection().isPresent()) {
	  // already connected; we will use that connection
	  command.run();
	} else {
	  // try to open a new connection
	  FutureUtils.addCallback(reconnect(), conn -> {
		if (conn != null) {
		  getDisplay().asyncExec(command);
		}
	  });
	}
  }

  /**
   * Uses the first selected item's data when it is a DocItem, and otherwise falls back to the
   * result's root. So Enter or a double-click with nothing usable selected opens the root.
   */
  void openSelected() {
	DocItem item = null;
	TreeItem[] items = tree.getSelection();
	if (items.length > 0) {
	  Object data = items[0].getData();
	  if (data instanceof DocItem) {
		item =
				(DocItem) data;
	  }
	}
	if (item == null) {
	  if (result != null) {
		item = result.root;
	  }
	}
	showNode(item, Optional.empty());
  }

  void openDetails() {
	new ParseOptions(this.getShell(),
			explorerView.analysisController, result)
			.open();
  }

  /**
   * Apply this result set.
   *
   * @param result New result set to display.
   */
  public void setResult(AnalysisResult result) {
	this.result = result;
	// A null query or sort is shown as "{}".
	if (result.getQuery() != null) {
	  queryText.setText(result.getQuery().toString());
	} else {
	  queryText.setText("{}");
	}
	if (result.getSort() != null) {
	  sortText.setText(result.getSort().toString());
	} else {
	  sortText.setText("{}");
	}
	final SampleMode sampleMode = result.getSampleMode();
	// The first matching case wins: error, then aborted, then sample mode. A count above 1 is
	// written out; otherwise only the word "document" is used. For example, FIRST_DOCS with 250
	// gives "Analyzed first 250 documents", and with 1 or 0 it gives "Analyzed first document".
	// ALL_DOCS always prints the number, and any other mode gives an empty string.
	String sampled =
			result.isError() ? "An error occurred"
					: result.isAborted() ? "Partial results"
					: sampleMode == SampleMode.ALL_DOCS
					? ("Analyzed all " + result.getDocumentCount() + " documents")
					: sampleMode == SampleMode.FIRST_DOCS
					? ("Analyzed first "
					+ (result.getDocumentCount() > 1
					? result.getDocumentCount() + " documents"
					: "document"))
					: sampleMode == SampleMode.LAST_DOCS
					? ("Analyzed last "
					+ (result.getDocumentCount() > 1
					? result.getDocumentCount() + " documents"
					: "document"))
					: sampleMode == SampleMode.RANDOM_DOCS
					? ("Analyzed "
					+ (result.getDocumentCount() > 1
					? result.getDocumentCount()
					+ " randomly sampled documents"
					: "document"))
					: "";
	String arrays =
			"array elements "
					+ (result.isArrayElementsOmitted() ? "omitted" : "included");
	// For example: "Analyzed all 1000 documents (array elements included)".
	String descr = sampled + " (" + arrays + ")";
	summaryLabel.setText(descr);
	// Without a user name, both the user and server labels are hidden and excluded from the grid
	// so they take no space. Otherwise both reappear and the user name is written into
	// serverLabel.
	if (Strings.isNullOrEmpty(result.getUserName())) {
	  ((GridData) explorerView.userLabel.getLayoutData()).exclude = true;

	  explorerView.userLabel.setVisible(false);
	  ((GridData) explorerView.serverLabel.getLayoutData()).exclude = true;

	  explorerView.serverLabel.setVisible(false);
	} else {
	  ((GridData) explorerView.userLabel.getLayoutData()).exclude = false;
	  explorerView.userLabel.setVisible(true);
	  ((GridData) explorerView.serverLabel.getLayoutData()).exclude = false;
	  explorerView.serverLabel.setVisible(true);
	  explorerView.serverLabel.setText(result.getUserName());
	}
	explorerView.connectionLabel.setText(result.getConnectionName());
	explorerView.databaseLabel.setText(result.getDatabase());
	explorerView.schemaLabel.setText(result.getName());
	// Duration is divided by 1000 to show seconds; for example, 1234 is formatted by %2.2f as
	// "1.23".
	double seconds = (double) result.getDuration() / 1000;
	timeLabel.setText(String.format("%1s (%2.2f s)", result.getTimestamp(), seconds));
	// Texts and exclude flags have changed, so these panels are laid out again with caches flushed
	// down through all descendants.
	explorerView.infoPanel.layout(true, true);
	queryComposite.layout(true, true);
	toolBarComposite.layout(true, true);

	// Selection and expansion refer to elements of the new input, so setInput must come first. The
	// root is then selected with reveal and expanded one level, which shows its direct children.
	treeViewer.setInput(result);
	StructuredSelection selection = new StructuredSelection(result.root);
	treeViewer.setSelection(selection, true);
	treeViewer.expandToLevel(result.root, 1);

	diagramView.showResult(result);
	updateStatus();
  }

  /**
   * Returns early on a disposed page because statusLabel can no longer be set. A null connection
   * and a disconnected one both show the reconnect hint.
   */
  void updateStatus() {
	if (isDisposed()) {
	  return;
	}
	String status;
	if (explorerView.getConnection() == null
			|| !explorerView.getConnection().isConnected()) {
	  status = "Not connected - click server button to the left";
	} else {
	  status = "Connected to " + explorerView.getConnection().getDisplayName();
	}
	statusLabel.setText(status);
  }
}
