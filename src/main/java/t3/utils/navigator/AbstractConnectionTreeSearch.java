/*
 * Builds a search bar, a result table and a connection tree in one container, and keeps the table
 * filled with ranked matches for the typed text. Edits to the search field and changes in the tree
 * viewer call scheduleUpdate. It coalesces bursts of calls, reruns applyFilter on the UI thread
 * and later asks a background thread to post a tree refresh. applyFilter walks the open
 * connections through collectRows, ranks each node's name path and publishes the result through
 * filterObservable, whose observers refill the table and show or hide its pane. Databases whose
 * folders are not loaded are fetched through the shared rate-limited worker, and their results
 * come back through queueRefresh, which throttles tree refreshes.
 */
package t3.utils.navigator;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;

import java.time.Duration;
import java.time.Instant;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.environment.Environment;
import t3.dataman.wizard.ObservableSubject;
import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.ColumnImpl;
import t3.utils.tablecolumns.ViewColumn;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.tablecolumns.ViewSelection;
import app.utils.OperatingSystem;
import java.util.function.Consumer;

import t3.utils.operations.Handle;
import t3.utils.operations.RateLimiter;
import t3.utils.settings.ConfigManager;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import app.utils.ArrayUtils;
import t3.utils.gui.ImageCache;
import t3.utils.gui.HintTextField;
import t3.utils.navigator.node.DatabaseFolderNode;
import t3.utils.ranking.RankingEntry;
import t3.utils.ranking.MultiKeyRanker;
import t3.utils.ranking.WhitespaceTokenizer;
import t3.utils.widgets.ActionTrigger;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import app.utils.NamedThread;

public abstract class AbstractConnectionTreeSearch {
	/**
	 * Caps the ranked rows shown; further matches are summarised in one trailing text row, so the
	 * table holds at most MAX_RESULTS + 1 entries.
	 */
	private static final int MAX_RESULTS = 100;
	
	/**
	 * Package-visible so the result table's label providers render text and images with the same
	 * NodeLabelProvider logic the tree uses.
	 */
	NodeLabelProvider textProvider = new NodeLabelProvider();
	private Composite container;
	private Composite searchBar;
	private SashContainer splitter;


    /**
     * Current search results in display order; applyFilter replaces its contents in place, and
     * moveSelection and selectRow index into it, so this order is the order of next and previous
     * navigation.
     */
    private List<TreeNode> filteredRows = new ArrayList<>();
    /**
     * Connection nodes from the viewer's input; collectRows scans them on each filter pass.
     */
    private ArrayList<ConnectionNode> searchSources = new ArrayList<>();
    private ObservableSubject filterObservable = new ObservableSubject();
    private HintTextField searchField;
    
    
    /**
     * this table displays the filtered search results
     */
    ViewModel resultTable;
    /**
     * Ticket counter for scheduleUpdate; each call and each applied run takes a new number from
     * it.
     */
    private AtomicLong updateCounter = new AtomicLong(0);
    /**
     * Ticket taken by the last run that applied the filter; queued runs holding a smaller ticket
     * are dropped. It is read and written only inside asyncExec runnables on the UI thread.
     */
    private long lastAppliedUpdate = -1;
    /**
     * Works as a "refresh needed" flag: queueRefresh adds databases, and refreshTree refreshes the
     * whole viewer once and clears the queue, whichever entries are in it.
     */
    private AbstractQueue pendingRefreshes = new ConcurrentLinkedQueue();
    /**
     * Time of the last throttled refresh. The background thread in scheduleUpdate waits until two
     * seconds after it, and queueRefresh uses it for its one-second window.
     */
    private Instant lastRefreshTime = Instant.now();
    private final ActionTrigger resetTrigger = new ResetTrigger(this);
    private final ActionTrigger focusTrigger = new FocusTreeTrigger(this);
	
	
	/**
	 * Marks databases for which a load was requested; entries expire one minute after being put,
	 * so collectRows asks for each unloaded database at most once per minute.
	 */
	private Cache<TreeNode, TreeNode> rowCache = CacheBuilder.newBuilder()
			.maximumSize(10000)
			.expireAfterWrite(1, TimeUnit.MINUTES)
			.build();
	
	/**
	 * Static, so all instances share it; tasks from loadNode and loadChildren run through it.
	 */
	private static final RateLimiter worker = RateLimiter.create(4, Display.getCurrent());
	public TreeViewer viewer;
	public Tree tree;
	protected final NavigatorContentProvider contentProvider;

	public AbstractConnectionTreeSearch(Composite parent) {
		container = new Composite(parent, 0);
		container.setLayout(LayoutBuilder.fillDefaults()
				.numColumns(1)
				.spacing(0, 3)
				.create());
		
		
		

		// Built first, so the search bar takes the top row of the one-column grid above the sash.
		buildSearchBar(container, parent);
		splitter = new SashContainer(container, SWT.VERTICAL);
		splitter.setLayoutData(GridDataBuilder.fillDefaults()
				.align(4, 4)
				.grab(true, true)
				.create());

		// Created before the tree so it fills the upper sash pane, with weight 30 against the
		// tree's 70.
		buildResultTable(splitter);
		tree = new Tree(splitter, treeStyle());
		splitter.setWeights(new int[] { 30, 70 });
		// Tree keys reach handleKey with isModifying true, so Enter in the tree fires the reset
		// trigger instead of refocusing the tree.
		tree.addKeyListener(new SearchKeyForwarder(this));
		// This viewer subclass reports input changes and item creation, refresh and removal back
		// to this class, which reschedules the filter.
		viewer = new ConnectionTreeViewer(this, tree);
		contentProvider = new NavigatorContentProvider(viewer, tree.getDisplay(), 15);
		viewer.setContentProvider(contentProvider);
		NodeLabelProvider labelProvider = new NodeLabelProvider();
		viewer.setLabelProvider(labelProvider);
		viewer.setAutoExpandLevel(2);
		
		Menu menu = new Menu(tree.getShell(), SWT.POP_UP);
		tree.setMenu(menu);
		// The popup menu is filled by buildMenu each time it is shown.
		menu.addMenuListener(new MenuShownListener(this, menu));
		// The result table stays hidden until a search yields rows; the search bar observer
		// toggles this.
		splitter.setMaximizedControl(tree);
		SwtUtils.restoreWeights(parent.getShell(), "ConnectionTree.SearchResultSash", splitter);
	}
	/**
	 * triggered on update to the searchSource.
	 * updates the search index.
	 */
	final void scheduleUpdate() {
		// early filtering
		final long u = updateCounter.incrementAndGet();
		// scheduleUpdate must run on the UI thread, or current is null and asyncExec throws a
		// NullPointerException. The background thread below also needs this display to post back.
		final Display current = Display.getCurrent();
		current.asyncExec(()->{
			// Coalescing: three quick calls take tickets 1, 2 and 3. The first run takes ticket 4
			// as lastAppliedUpdate, so runs 2 and 3 see 2 < 4 and 3 < 4 and skip, leaving one
			// filter pass for the burst.
			if (u < lastAppliedUpdate) {
				return;
			}
			lastAppliedUpdate = updateCounter.incrementAndGet();
			applyFilter();
			// Each applied run starts one thread. It polls every 250 ms until two seconds after
			// lastRefreshTime, then posts refreshTree, which does nothing unless queueRefresh left
			// entries pending.
			new NamedThread(()->{
				// wait until two seconds have passed since the last refresh
				while(Instant.now().isBefore(lastRefreshTime.plus(Duration.ofSeconds(2)))) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
					}
				}
				// The display can be disposed while the thread sleeps, and posting to it then
				// would fail.
				if (current.isDisposed()) {
					return;
				}
				current.asyncExec(()->{
					refreshTree();				
				});
			}, "search update thread").start();		
		});
	}
	
	/**
	 * Receives the viewer's new input: null gives an empty list, and any other value must be an
	 * ArrayList or the cast throws a ClassCastException.
	 */
	final void setSearchSources(Object object) {
		if (object == null) {
			searchSources = new ArrayList<>();
		} else {
			searchSources = (ArrayList<ConnectionNode>) object;
		}
		scheduleUpdate();
	}
	
	/**
	 * Shared by the search field and result table (isModifying false) and by the tree (isModifying
	 * true); a handled key sets doit to false, which the callers check before doing more.
	 */
	void handleKey(KeyEvent e, boolean isModifying) {
		if (e.stateMask == SWT.MOD1 && e.keyCode == 'f') {
			e.doit = false;
			searchField.forceFocus();
			return;
		}
		if (e.keyCode == SWT.F3) {
			// Any modifier state other than exactly SHIFT, including none, moves forward.
			if (e.stateMask != SWT.SHIFT) {
				selectNext();
			} else {
				selectPrevious();
			}
			e.doit = false;
			return;
		}
        // On Mac, key code 103 with MOD1 moves forward and with MOD1+SHIFT moves backward; the
        // method returns for this key whatever the modifiers, so it never reaches the Enter or
        // Escape checks.
        if (Environment.getSystemInfo().isMac() && e.keyCode == 103) {
            // next action on mac
            if (e.stateMask == SWT.MOD1) {
                selectNext();
                e.doit = false;
            } else if (e.stateMask == SWT.MOD1 + SWT.SHIFT) {
                selectPrevious();
                e.doit = false;
            }
            return;
        }
		// Enter always clears the search; from the tree it also fires resetTrigger, which runs
		// onTriggered, and from the field or table it moves focus to the tree.
		if (SwtUtils.isEnterKey(e.keyCode)) {
			e.doit = false;
			if (isModifying) {
				resetAndTriggerReset();
			} else {
				resetAndTriggerFocus();
			}
		}
		if (e.keyCode == SWT.ESC) {
			e.doit = false;
			// Escape clears the search and returns focus to the tree if the tree still exists.
			resetSearch();
			if (!SwtUtils.isNullOrDisposed(tree)) {
				tree.setFocus();
			}
		}
	}
	/**
	 * Subclass hook run when Enter is pressed in the tree.
	 */
	public abstract void onTriggered();
	
	
	private void resetAndTriggerReset() {
		resetSearch();
		resetTrigger.trigger();
	}
	
	final void resetAndTriggerFocus() {
		resetSearch();
		focusTrigger.trigger();
	}
	final void selectPrevious() {
		moveSelection(-1);
	}
	/**
	 * moves selection up or down by the given offset, clamped to the filtered rows
	 */
	final void moveSelection(int offset) {
		// With five rows and the third selected, offset 1 gives index 3. From the last row, min(5,
		// 5) = 5 is not a valid row, so the selection stays. A selection missing from filteredRows
		// gives indexOf -1, so offset 1 lands on row 0; results below 0 clamp to 0.
		int index = 0;
		
		List<TreeNode> selection = resultTable.getSelection().getRows();
		if (!selection.isEmpty()) {
			index = filteredRows.indexOf(selection.get(0));
		}
		
		index = Math.max(0, Math.min(index + offset, filteredRows.size()));
		if (filteredRows.size() <= index) {
			return;
		}
		selectRow(filteredRows.get(index));
	}
	private void selectRow(TreeNode item) {
		
		// A null or stale item falls back to the first row: adding minus the row count brings any
		// current index to 0 or below, so moveSelection picks row 0, which is contained, and the
		// recursion ends. With no rows it returns without selecting.
		if (item == null|| !filteredRows.contains(item)) {
			moveSelection(-filteredRows.size());
			return;			
		}
		// Selects the row in both the table and the tree; true asks the viewer to reveal it.
		resultTable.setSelection(ViewSelection.of(new TreeNode[] { item }));
		viewer.setSelection(new StructuredSelection(item), true);
	}
	final void selectNext() {
		moveSelection(1);
	}
	private void buildResultTable(SashContainer splitter) {
		resultTable= ColumnTableView.createGrouped(splitter, SWT.BORDER, false);
		resultTable.setPropertyStore(ConfigManager.getInstance().getPropertyStore("AbstractConnectionTreeSearch"));
		ViewColumn columnName = new ColumnImpl();
		ViewColumn columnDetail = new ColumnImpl();
		List columns = Lists.newArrayList(columnName, columnDetail);
		columnName.setText("Name");
		columnName.setWidth(300);
		// One accessor serves both columns; it never allows editing, and an edit attempt on a
		// result row jumps to the tree.
		ItemEditFilter valueAccessor = new ItemEditFilter(this);
		
		columnName.setEditingSupport(valueAccessor);
		columnName.setLabelProvider(new ItemLabelProvider(this));
		columnDetail.setText("Details");
		columnDetail.setWidth(200);
		columnDetail.setEditingSupport(valueAccessor);
		columnDetail.setLabelProvider(new DetailLabelProvider(this));
		resultTable.setLinesVisible(false);
		resultTable.setHeaderVisible(true);
		resultTable.addViewListener(new SearchSelectionListener(this));
		// Keeps a single selected row across content changes; with none, or with a row no longer
		// in the results, selectRow picks the first row.
		filterObservable.addObserver((a,b)->{
			
			List<TreeNode> selection = resultTable.getSelection().getRows();
			TreeNode lastItem = null;
			if (selection.size() == 1) {
				lastItem = selection.get(0);
			}
			resultTable.setContent(filteredRows, columns);
			selectRow(lastItem);
			splitter.layout(true, true);
		});

	}
	
	
	public boolean hasFocus() {
		// Only the tree itself counts; focus in the search field or result table gives false.
		Control focusControl = tree.getDisplay().getFocusControl();
		return focusControl != null && focusControl == tree;
	}
	private void buildSearchBar(Composite container, Composite parent) {
		searchBar = new Composite(container, 0);
		searchBar.setLayoutData(GridDataBuilder.swtDefaults()
				.align(4, SWT.CENTER)
				.grab(true, false)
				.create());
		searchBar.setLayout(LayoutBuilder.swtDefaults()
				.numColumns(2)
				.equalWidth(false)
				.margins(0, 0)
				.extendedMargins(3,0,OperatingSystem.isMac()?4:0,0)
				.create());
		
		// The hint names the shortcut that handleKey uses to focus this field.
		searchField = new HintTextField(searchBar, "Search Open Connections " + (OperatingSystem.isMac() ? "(Cmd+F)":"(Ctrl+F)") + " ..." , SWT.SEARCH);
		searchField.setToolTipText("Filter open connections, databases, collections and views.");
		searchField.setLayoutData(GridDataBuilder.swtDefaults()
				.align(4, SWT.CENTER)
				.grab(true, false)
				.indent(3, OperatingSystem.isMac()?4:0)
				.create());
		// Every change in the field schedules a filter pass; scheduleUpdate coalesces fast typing.
		searchField.addChangeListener(()->scheduleUpdate());
		// Reads the splitter field when notified, after the constructor has created it. Empty
		// results hide the table by maximizing the tree; otherwise both panes show.
		filterObservable.addObserver((a,b)->{
			
			if (filteredRows.isEmpty()) {
				splitter.setMaximizedControl(tree);
			} else {
				splitter.setMaximizedControl(null);
			}
		});
		searchField.addKeyListener(new SearchKeyListener(this));
	}

	protected int treeStyle() {
		return SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
	}
	private void applyFilter() {
		// Matching uses the lowercased text split on whitespace; empty text yields an empty
		// result, which hides the table.
		String search = ((String) searchField.getUserText().orElse("")).toLowerCase();
		List<TreeNode> filter = new ArrayList<>();
		if (!search.isEmpty()) {
			
			List all = collectRows();
			ArrayList paths = new ArrayList<RankingEntry>();
            for (TreeNode name : (List<TreeNode>) all) {
                collectPath(name, paths);
            }
            
            MultiKeyRanker ranker = new MultiKeyRanker();
            ranker.indexGroups(paths);
            WhitespaceTokenizer tokenizer = new WhitespaceTokenizer();
            List ranked = ranker.rank(tokenizer.tokenize(search.toString()));
            // clamped to MAX_RESULTS
            int rankSize = ranked.size();
            // If the ranker returns 130 nodes, the first 100 are kept and a text row "(30 more
            // matches)" is appended.
            filter = (List<TreeNode>) ranked.stream()
                    .limit(MAX_RESULTS)
                    .collect(Collectors.toList());
			if (rankSize > MAX_RESULTS) {
				// indicates that there are more!
				filter.add(new TextNode(String.format("(%s more matches)", rankSize - MAX_RESULTS)));				
			}
		}
		
        // Observers fire only when the result list actually changes, so repeated passes caused by
        // tree refreshes neither rebuild the table nor reset its selection.
        if (!filteredRows.equals(filter)) {
			filteredRows.clear();
			filteredRows.addAll(filter);
			filterObservable.notifyObservers();
		}
	}
	/*
	 * collects connections, databases, collections and views. 
	 */
	private List collectRows() {
	    List<TreeNode> connectionNodes = new ArrayList<>();
	    List<TreeNode> databaseNodes = new ArrayList<>();
	    List<TreeNode> children = new ArrayList<>();

        // Several source nodes can share one connection manager; only the first of them is
        // scanned.
        HashSet<MongoConnection> checked = new HashSet<>();
	    searchSources.forEach(ci->{
            if(checked.contains(ci.getConnectionManager())) {
                return;
            }
            checked.add(ci.getConnectionManager());
            connectionNodes.add(ci);
            List<DatabaseNode> children2 = ci.getDatabases();
            children2.forEach(d->{
                boolean needsUpdate = false;
                databaseNodes.add(d);
                // A database counts as loaded only if all four folders have real children; any
                // empty folder marks it for a load request.
                ArrayList<DatabaseFolderNode> temp = Lists.newArrayList(d.getBucketsNode(), d.getViewsNode(), d.getSystemCollectionsNode(), d.getCollectionsNode());
                for (DatabaseFolderNode node : temp) {
                    if (node.hasRealChildren()) {
                        children.addAll(node.getChildren());
                    } else {
                        needsUpdate = true;
                    }
                }
                // The cache entry is written before loadNode, so later passes within the minute do
                // not request the same database again.
                if (needsUpdate && rowCache.getIfPresent(d) == null) {
                    rowCache.put(d, d);
                    loadNode(d);
                }
            });
        });
	    
	    
	    // Order of the list: folder children first, then databases, then connections.
	    List result = Stream.concat(children.stream(), Stream.concat(databaseNodes.stream(), connectionNodes.stream()))
	            .collect(Collectors.toList());
	    return result;
	}
    private void refreshTree() {
        // One whole-viewer refresh covers all queued entries; the refresh re-enters scheduleUpdate
        // through ConnectionTreeViewer.internalRefresh.
        if (!pendingRefreshes.isEmpty()) {
            viewer.refresh(true);
            pendingRefreshes.clear();
        }
    }
	/**
	 * Refreshes immediately only when more than a second has passed since the last refresh;
	 * otherwise a refresh of the pending entries is scheduled one second later.
	 */
	private void queueRefresh(DatabaseNode d) {
	    pendingRefreshes.add(d);
	    if (Instant.now().isAfter(lastRefreshTime.plus(Duration.ofSeconds(1)))) {
	        refreshTree();
	        lastRefreshTime = Instant.now();
	    } else {
	        // Each deferred call posts its own timer. The first to fire refreshes and clears the
	        // queue, so later timers do nothing unless more entries arrived in between.
	        tree.getDisplay().timerExec(1000, ()->{
	            if (!tree.isDisposed() && !pendingRefreshes.isEmpty()) {
	                refreshTree();
	                lastRefreshTime = Instant.now();
	            }
	        });
	    }
        
    }
	/*
     * builds the name path from the node upwards, stopping below its connection. 
     */
	private void collectPath(TreeNode d, List paths) {
		
        // Keys start at 0 for the node itself and go down by one per named level. Only connection,
        // database and GroupChildNode levels add tokens; other nodes on the way add nothing. For a
        // GroupChildNode under a DatabaseNode, key 0 holds its own tokens and key -1 the
        // database's, and the walk stops at the connection. A ConnectionNode gets its own name at
        // key 0.
        TreeNode current = d;
        WhitespaceTokenizer tokenizer = new WhitespaceTokenizer();
        Map path = new LinkedHashMap<>();
        int i = 0;
        while (current != null ) {
            if (current instanceof ConnectionNode) {
                path.put(i--, tokenizer.tokenize(current.getName()));
            }
            if (current instanceof DatabaseNode) {
                path.put(i--, tokenizer.tokenize(current.getName()));
            }
            if (current instanceof GroupChildNode) {
                path.put(i--, tokenizer.tokenize(current.getName()));
            }
            current = current.getParent();
            // don't add connection node.
            if (current instanceof ConnectionNode) {
                break;
            }
        }
        paths.add(new RankingEntry(d, path));

    }
	final void resetSearch() {
		// Clearing the field schedules a fresh pass, which empties the results and hides the
		// table.
		searchField.reset();
		scheduleUpdate();
	}
	protected abstract void buildMenu(Menu m);
	public void addCollapseItem(SelectionAdapter onCollapse) {
		// Goes into the search bar's second grid column, next to the field.
		ToolBar tbSearch = new ToolBar(searchBar, SWT.FLAT|SWT.FLAT);
		tbSearch.setBackground(searchBar.getBackground());
		ToolItem itemCollapse = new ToolItem(tbSearch, SWT.PUSH);
		itemCollapse.setToolTipText("Collapses the connections pane");
		itemCollapse.setImage(ImageCache.getImage("/t3/utils/fc/16x16/level_left_edited.png"));
		itemCollapse.addSelectionListener(onCollapse);
	}
	public void setNodeText(String name, String absolutePath) {
		contentProvider.setSelectedPath(name,absolutePath);		
	}
	public void openSelection() {
		DatabaseNode d = null;
		TreeItem[] items = tree.getSelection();
		if (ArrayUtils.isArrayNullOrEmpty(items)) {
			return;
		}
		// Resolves the database from a selected DatabaseNode or DatabaseFolderNode; any other
		// selection leaves d null, which loadNode ignores.
		if (items[0].getData() instanceof DatabaseNode) {
			d = (DatabaseNode) items[0].getData();
		} else if (items[0].getData() instanceof DatabaseFolderNode) {
			d = ((DatabaseFolderNode)items[0].getData()).getDatabase();
		}
		loadNode(d);
	}

	public void loadNode(DatabaseNode d) {
		if (tree.isDisposed()) {
			return;
		}
		if (d != null) {
			final Display display = tree.getDisplay();
			worker.execute((Consumer<Handle>) handle->{
				handle.setInfo(d.getAbsolutePath());
				d.getConnectionManager().refreshDatabase(d.getName(), exception->{
					// Tree changes are posted to the UI thread, and disposal is checked again
					// there because the tree can close while the load runs.
					display.asyncExec(()->{
						if (tree.isDisposed()) {
							return;
						}
						// On failure the database is emptied and shows one error node under its
						// system collections folder, refreshed directly. On success it is
						// invalidated and refreshed through the throttle in queueRefresh.
						if (exception != null) {
							d.clear();
							new CollectionNode("Couldn't load!", d.getSystemCollectionsNode()).setError(true);
							viewer.refresh(d, true);
							return;
							
						} else {
							d.invalidate();								
						}
						queueRefresh(d);
					});
				}, handle);			
			});
		}
	}

	public void expandSelected() {
		TreeItem[] items = tree.getSelection();
		if (ArrayUtils.isArrayNullOrEmpty(items)) {
			return;
		}
		if (items[0].getData() instanceof CollectionNode) {
			CollectionNode node = (CollectionNode) items[0].getData();
			loadChildren(node);
		}
	}

	private void loadChildren(CollectionNode node) {
		// Index lists that are already loaded are not fetched again.
		if (node.hasVisibleChildren()) {
			return;
		}

		final Display display = tree.getDisplay();
		worker.execute((Consumer<Handle>) handle->{
			MongoConnection connection = node.getConnectionManager();
			connection.refreshIndexNames(node.getDatabaseName(), node.getName(), node instanceof SystemCollectionNode, e->{
				display.asyncExec(()->{
					// Released before the disposal check, so the handle is returned even when the
					// tree is gone.
					worker.release(handle);
					if (tree.isDisposed()) {
						return;
					}
					// Old children are cleared before either the error node or the fresh index
					// nodes are created with node as their parent.
					node.clear();
					if (e != null) {
						new IndexNode("Couldn't load!", node).setError(true);
						viewer.refresh(node, true);
						return;
					}


					List<String> c = connection.getIndexNames(node.getDatabaseName(), node.getName(), node instanceof SystemCollectionNode);
					if (null == c) {
						return;
					}
					for (String indexName : c) {
						new IndexNode(indexName, node);
					}

					viewer.refresh(node, true);
				});
			});
		});
	}
	public MongoConnectionInfo getConnectionOf(Object selectedObject) {
		// Returns null for anything that is not a TreeNode.
		if (selectedObject instanceof TreeNode) {
			return ((TreeNode)selectedObject).getConnectionManager().getConnectionInfo();
		}
		return null;
	}
	public TreeViewer getViewer() {
		return viewer;
	}
	public Control getControl() {
		return container;
	}
    public ConnectionNode findConnectionNode(MongoConnection connectionManager) {
        return contentProvider.getConnectionNode(connectionManager);
    }
    public DatabaseNode getObjectNode(MongoConnection connectionNode, String key) {
        return contentProvider.getDatabaseNode(connectionNode, key);
    }

    public void setSelectedObject(Object txt, boolean focus) {
        StructuredSelection sel = new StructuredSelection(txt);
        viewer.setSelection(sel, focus);
    }
    public TreeItem[] getSelection() {
        return tree.getSelection();
    }
    public Tree getTree() {
        return tree;
    }
    public void refreshViewer() {
        viewer.refresh(true);
        
    }
	   

	
}
