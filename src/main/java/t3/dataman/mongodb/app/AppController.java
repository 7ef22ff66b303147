/*
 * Mediates between the application window and the connection manager. It keeps the list of
 * ConnectionNode objects that the window's tree shows, opens and closes MongoDB connections, and
 * reloads a connection's tree while keeping its expanded paths. It asks the user to confirm or
 * name things, then starts each database operation (clear, drop, create, rename) through
 * Tasks.startAsync with a follow-up callback that updates the tree. A task and its callback share
 * a results list, array or settings object. attachWindow must run before nearly every other
 * method, because they use appWindow without a null check. GridFS file operations are passed
 * through to a GridFsActions instance.
 */
package t3.dataman.mongodb.app;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DBRef;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.DataManagerHost;
import t3.dataman.addcollection.ValidatorSettings;
import db.veltavio.SqlConnection;
import app.utils.AppSupport;
import app.utils.FileShredder;
import app.utils.FutureUtils;
import app.utils.MongoHelper;
import app.utils.NamedThread;
import app.utils.MutableTriple;
import app.utils.TextUtils;
import app.utils.ValueAdapter;
import t3.utils.gridfs.GridFsActions;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionManager;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.ConnectionRestrictions;
import app.utils.connman.ConnectionType;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.ProgressDialog;
import app.utils.connman.TaskLogger;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.storage.ConnectionStore;
import t3.utils.connman.storage.Studio3tConnectionStore;
import app.utils.docsview.DocsViewController;
import app.utils.docsview.OperationHandle;
import t3.utils.docsview.mongo.DocsViewControllerMongo;
import t3.utils.docsview.editing.EditorFactory;
import t3.utils.docsview.editors.BsonEditorFactory;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.index.CollectionIndexes;
import t3.utils.install4j.Install4jHelper;
import t3.utils.r.DocumentConverter;
import t3.utils.bson.json.parser.ExtendedJsonParser;
import t3.utils.async.Tasks;
import t3.utils.online.UpdateChecker;
import t3.utils.online.updates.UpdateManager;
import t3.utils.online.updates.UpdateObserver;
import t3.utils.gridfs.model.DocumentItem;
import t3.utils.gridfs.model.FileListView;
import t3.utils.gridfs.model.SortField;
import t3.utils.shelljson.JsonParseException;
import t3.utils.operations.OperationTracker;
import t3.utils.mongoauth.MongoUserManager;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.settings.AppSettings;
import t3.utils.ControlTextProvider.MongoFunctionStore;
import t3.utils.ControlTextProvider.StoredJsService;
import t3.utils.q.MapReduceService;
import t3.utils.q.MongoMapReduceService;
import t3.utils.ui.SwtUtils;
import t3.utils.stats.Telemetry;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.GroupChildNode;
import t3.utils.navigator.IndexNode;
import t3.utils.navigator.ViewNode;

/**
 * Controller behind the application window: connections, tree nodes
 * and the database operations started from menus and the tree.
 */
public class AppController implements DataManagerHost {

    /**
     * Raw list of ConnectionNode objects, one per connection shown in the tree. attachWindow hands
     * this same list instance to the tree as its input, so adding or removing an element and then
     * refreshing the tree changes what the user sees. indexOfConnection and the loops below cast
     * each element to ConnectionNode.
     */
    final List connectionNodes = new ArrayList();
    /**
     * Stays null until attachWindow runs; findConnection is the only method here that checks it
     * before use.
     */
    AppWindow appWindow = null;  	
    /**
     * Shared singleton; disconnect calls ConnectionManager.getInstance() directly, which returns
     * this same manager.
     */
    ConnectionManager connectionManager = ConnectionManager.getInstance();
    private SqlConnectionManager connectionRegistry = SqlConnectionManager.getInstance();
    /**
     * One editor factory is shared: it is passed to the DocsViewControllerMongo below and returned
     * by getDocsViewModel.
     */
    private EditorFactory docsViewContext = new BsonEditorFactory();
    private ExtendedJsonParser jsonParser = new ExtendedJsonParser();
    private DocsViewController docsViewManager = new DocsViewControllerMongo(docsViewContext);
    /**
     * Receives every GridFS file search and file operation exposed by this controller.
     */
    private GridFsActions documentOperations = new GridFsActions();
    /**
     * Two separate MongoUserManager instances are kept, one returned by getViewSettings and the
     * other by getFormatSettings.
     */
    private MongoUserManager clientSettings = new MongoUserManager();
    private MongoUserManager serverSettings = new MongoUserManager();
    /**
     * Taken from the window's progressManager in attachWindow, so getCache returns null before a
     * window is attached.
     */
    private OperationTracker sharedContext;
    private UpdateChecker onlineChecker = null;

    /**
     * Returned as the StoredJsService through getStoredJsService.
     */
    private StoredJsService eventLog = new MongoFunctionStore();
    @Override
    public StoredJsService getStoredJsService() { return eventLog; }

    private MapReduceService mapReduceService = new MongoMapReduceService();
    public MapReduceService getMapReduceService() { return mapReduceService; }

    /**
     * Order matters here: the controller and tree input are set on the window before the progress
     * manager is read, and update checking starts before the splash screen is hidden.
     */
    public void attachWindow(final AppWindow window) {
        this.appWindow = window;
		appWindow.setController(this);
		// The live connectionNodes list becomes the tree input, so later changes to the list show
		// up after a tree refresh.
		appWindow.setTreeInput(this.connectionNodes);
        // Read only after the window is attached; getCache returns this field.
        sharedContext = appWindow.progressManager;

        onlineChecker = new UpdateChecker(appWindow.getDetailsPanel());

        // check for updates
        final UpdateManager manager = UpdateManager.getInstance();
        // The observer is registered before checkForUpdates starts, so the window can receive the
        // result of this check.
        manager.addObserver(new UpdateObserver(appWindow));
        manager.checkForUpdates();

        Install4jHelper.hideSplashScreen();
	}
	
	
	/**
	 * Find the index of the tree node that belongs to a connection
	 * @param conn The connection to find the node for
	 * @return index or -1 for not found
	 */
	final int indexOfConnection(MongoConnection conn) {
		// Matches by identity, not equals, so only the exact MongoConnection instance held by a node
		// counts as found.
		for (int index = 0, size = connectionNodes.size(), i = index; i < size; i++) {
			if (((ConnectionNode ) connectionNodes.get(i)).getConnectionManager() == conn)
				return i;
		}
		return -1;
	}
	
	/**
	 * Counts the nodes in connectionNodes, which are the connections added to the tree and not yet
	 * removed by disconnect.
	 */
	public int getOpenConnectionCount() {
        return connectionNodes.size();
    }


    /**
     * Returns true if there is an active connection with the given id in the Connection tree.
     */
    public boolean hasConnection(UUID connectionId) {
        // Goes through findConnection, so the lookup runs on the UI thread and blocks the caller
        // until it finishes.
        return findConnection(connectionId) != null;
    }

    public MongoConnection findConnection(UUID connId) {
        // The tree lookup is run on the SWT UI thread through execSync, and the caller waits for
        // it. The result is null when no window or connection tree exists yet, or when no open
        // connection has this id.
        return (MongoConnection) SwtUtils.execSync(() -> {
            MongoConnection connection = null;
            if (appWindow != null && appWindow.getConnectionTree() != null){
                connection =  appWindow.getConnectionTree().findConnectionById(connId);
            }
            return connection;
        });
    }

    /**
     * Walks the system temp directory and removes files whose names start with "s3t-" and end with
     * ".key". Files.walk descends into every subdirectory with no depth limit. Every failure is
     * swallowed, so this method never throws.
     */
    public void deleteTempKeyFiles(){
        try {
            // The regex requires the whole name to match. For example, s3t-abc.key matches, while
            // s3t-abc.key.bak and x-s3t-abc.key do not.
            Files.walk(Paths.get(System.getProperty("java.io.tmpdir")))
                    .filter(path -> path.toFile().getName().matches("^s3t-.*\\.key$"))
                    .forEach(path -> {
                        try {
                            try {
                                // Wrapped in its own try so that Files.delete still runs when
                                // shredding throws.
                                FileShredder.shred(path);
                            }
                            catch (Exception ignored){}
                            Files.delete(path);
                        } catch (Exception ignored) {}
                    });
        } catch (Exception ignored) {}
    }

    /**
     * Opens the connection manager and connects to the connection chosen there, if any.
     */
    public void showConnectDialog() {
        // The dialog can return an open MongoConnection, a MongoConnectionInfo that still needs
        // connecting, or anything else. Anything else, such as null, leaves this method with
        // nothing to do.
        Object chosen = connectionManager.openDialog(appWindow.getShell());
        // The dialog connects itself and hands back the open connection.
        if (chosen instanceof MongoConnection) {
            showConnection((MongoConnection) chosen);
        } else if (chosen instanceof MongoConnectionInfo) {
            // Passing only the id lets connectAsync reuse an already open connection with that id
            // before it starts a new one.
            connectAsync(((MongoConnectionInfo) chosen).getId());
        }
    }

    /**
     * Lets the user pick a connection in the connection manager and connects to it; null when
     * nothing was chosen or connecting failed.
     */
    public MongoConnection chooseConnection() {
        // Same dispatch as showConnectDialog, except that the connection is also returned to the
        // caller.
        Object chosen = connectionManager.openDialog(appWindow.getShell());
        if (chosen instanceof MongoConnection) {
            showConnection((MongoConnection) chosen);
            return (MongoConnection) chosen;
        }
        // For a MongoConnectionInfo, getConnectionById blocks this thread until the connect future
        // finishes, and yields null if it fails.
        return chosen instanceof MongoConnectionInfo ? getConnectionById(((MongoConnectionInfo) chosen).getId()) : null;
    }

    public Collection<MongoConnectionInfo> getRecentConnections() {
        // Unchecked cast of the manager's recent-connections result.
        return (Collection<MongoConnectionInfo>) connectionManager.getRecentConnections();
    }

    @Override
    public ConnectionManager getConnection() { return connectionManager; }


    @Override
    public SqlConnectionManager getConnections() { return connectionRegistry; }


    @Override
    public RoleProvider getViewSettings() { return clientSettings; }
    @Override
    public RoleProvider getFormatSettings() { return serverSettings; }


    /**
     * Add connection to the tree and select it
     * @param connectionManager  Connection to show
     */
    private void showConnection(MongoConnection connectionManager){
        // addToTree reuses an existing node or appends a new one, then selects it. refreshTree
        // then updates the details panel.
        addToTree(connectionManager);
        refreshTree();
    }

	@Override
	public MongoConnection chooseAndShowConnection() {
		// findConnection is handed to the manager as the lookup from a connection id to an open
		// MongoConnection. A null result means nothing was chosen, and nothing is added to the
		// tree.
		MongoConnection connectionManager = (MongoConnection) this.connectionManager.chooseConnection(
				appWindow.getShell(), (Function<UUID, MongoConnection>) this::findConnection);
		if (connectionManager != null) {
		    showConnection(connectionManager);
        }
		return connectionManager;
	}

    @Override
    public MongoConnection getConnectionById(UUID connectionId){
        // Blocks the calling thread on the future. Cancellation, an execution failure and an
        // interrupt all end in the null return below, as does a null future.
        ListenableFuture template = connectAsync(connectionId);
        if (template != null) {
            try {
                return (MongoConnection) template.get();
            } catch (final CancellationException | ExecutionException | InterruptedException e) {
            }
        }
        return null;
    }

    @Override
    public ListenableFuture connectAsync(UUID connId){
        // An open connection with this id is returned at once in an already completed future, with
        // no progress dialog and no new connection.
        MongoConnection connection = findConnection(connId);
        if (connection != null)
            return Futures.immediateFuture(connection);

        // Otherwise the manager connects using the stored info for the id and a progress dialog on
        // the window shell. It may return null, which callers treat as no connection.
        ListenableFuture template = connectionManager.connect(connectionManager.findById(connId), ConnectionType.CONNECT,
                new ProgressDialog(appWindow.getShell()));
        if (template != null){
            // The callback adds the connection to the tree only when the future delivers a
            // non-null connection; the callback runs on the connecting thread, the tree on the UI
            // thread.
            FutureUtils.addCallback(template, (Consumer<MongoConnection>) connection1 -> {
                // A null result is ignored, so a failed or cancelled connect adds no node.
                if (connection1 != null)
                    SwtUtils.asyncExec(() -> showConnection(connection1));
            });
        }
        return template;
    }

    @Override
    public ListenableFuture disconnectAsync(UUID connectionId) {
        // Delegates to connectionManager.connectWithProgress for the stored info of this id, with
        // a progress dialog on the window shell.
        return connectionManager.connectWithProgress(
                connectionManager.findById(connectionId), ConnectionType.CONNECT, new ProgressDialog(appWindow.getShell()));
    }


    /**
     * Make the connection and create a TreeNode with it
     * @param connInfo description of the connection need to be established   
     */
    @Override
    public void handleConnectionEvent(final MongoConnectionInfo connInfo,
                                      final TaskLogger logger,
                                      final ConnectionInfo tunnel,
                                      final ConnectionType connectionType) {

        // Telemetry and the recent-connections history are updated before checking for an open
        // connection. Choosing a connection that is already open therefore still moves it to the
        // front of the recent list.
        final MongoConnection c = findConnection(connInfo.getId());
        final Telemetry telemetry = Telemetry.INSTANCE;
        telemetry.logConnected(connInfo, connectionType);
        recordRecentConnection(connInfo);
        //  if an open connection exists, make it the active connection, otherwise
        //  establish it
        if (c != null) {
            showConnection(c);
            return;
        }

        // The connection is made on a named background thread so the UI thread is not blocked.
        // Every dialog and tree change from this thread goes back through Display.syncExec.
        final Thread connThread = new NamedThread(() -> {
            try {
                MongoConnectionInfo connectionInfo;
                connectionInfo = connectionManager.prepareConnectionInfo(connInfo, appWindow.getShell());
                // A null prepared info ends the attempt quietly; no dialog is shown here.
                if (connectionInfo == null) {
                    return;
                }

                final MongoConnection conn = connectionManager.getConnectionFactory().connect(connectionInfo, logger, tunnel);
                if (conn != null) {
                    // The user cancelled while the connection was being made, so the new
                    // connection is closed instead of shown. Only a failure while closing is
                    // reported.
                    if (logger.isCancelled()) {
                        try {
                            conn.close();
                        } catch (Throwable t) {
                            Display.getDefault().syncExec(() -> {
                                Dialogs.showException(appWindow.getShell(), "Error Closing Cancelled Connection", t);
                            });
                        }
                    } else {
                        // syncExec makes the background thread wait until the node has been added
                        // on the UI thread.
                        Display.getDefault().syncExec(() -> showConnection(conn));
                    }
                }
            } catch (ConnectionException e) {
                // a cancelled connection attempt is only logged
                if (logger.isCancelled()) {
                    Logger.debug(e);
                    return;
                }

                // Any ConnectionException that does not come from a cancelled attempt is shown as
                // a plain error using the exception message.
                Display.getDefault().syncExec(() -> {
                    Dialogs.showError(appWindow.getShell(), "Error Connecting to Replica Member", e.getMessage());
                });
            } catch (final Throwable t) {
                // a cancelled connection attempt is only logged
            	if (logger.isCancelled()) {
            		Logger.debug(t);
					return;
				}

                // Any other Throwable, Errors included, is shown with its full exception details
                // unless the attempt was cancelled.
                Display.getDefault().syncExec(() -> {
                    Dialogs.showException(appWindow.getShell(), "Error Connecting", t);
                });
            }
        }, "AppController::connect");

        connThread.start();
    }

    /**
     * Rebuilds the stored recent list with connInfo first. Stored entries follow, minus nulls and
     * minus any entry with the same id, so the chosen connection moves to the front instead of
     * appearing twice. For example, stored [B, A, C] and connecting A gives [A, B, C].
     */
    private void recordRecentConnection(MongoConnectionInfo connInfo) {
        final Studio3tConnectionStore connectionStore = connectionManager.getConnectionStore();
        final Stream<MongoConnectionInfo> newHistory = Stream.concat(
                Stream.of(connInfo),
                ((List<MongoConnectionInfo>) connectionStore.loadRecentConnections()).stream()
                        .filter(Objects::nonNull)
                        .filter(mongoConnectionInfo -> !Objects.equals(mongoConnectionInfo.getId(), connInfo.getId()))
        );
        // External-auth entries are kept only when the primary license allows external auth. The
        // limit of 8 applies after that filter, so removed entries do not take slots. With ten
        // allowed entries, only the first eight are saved.
        connectionStore.saveRecentConnections(newHistory
                .filter(mongoConnectionInfo -> !mongoConnectionInfo.isExternalAuth() || AppSupport.getPrimaryLicense().allowsExternalAuth())
                .limit(8)
                .collect(Collectors.toList()));
    }

    /**
     * Add the connection to the connection list if needed
     * and select its node in the tree
     */
    private void addToTree(MongoConnection connMgr) {
    	// Looks for the node in the window's tree rather than by indexOfConnection. A new node is
    	// appended and the tree refreshed before selecting, so the viewer already contains the
    	// node that selectTreeItem is asked for.
    	ConnectionNode node = appWindow.getConnectionTree().findConnectionNode(connMgr);
    	if (node == null) {
    		node = new ConnectionNode(connMgr);
            connectionNodes.add(node);
            appWindow.refreshTree();
    	}
    	appWindow.selectTreeItem(node);
    }
    

    /**
     * Despite its name, this only refreshes the window's details panel; addToTree does the tree
     * refresh itself.
     */
    private void refreshTree() {
        appWindow.refreshDetails();
    }

    
	/**
	 * Closes the given connection and related stuff (eg. editors).
	 */
	@Override
	public void disconnect(MongoConnection connection) {
		// Only a connection whose exact instance is held by a tree node is handled; any other
		// connection returns here without telemetry or closing.
		final int indexOfConn = indexOfConnection(connection);
		if (indexOfConn < 0) return;

        final Telemetry telemetry = Telemetry.INSTANCE;
        telemetry.logDisconnected(connection.getInfo());

        // shut down all open result tabs on this connection
        if (appWindow.closeConnectionTabs(connection)) {
            // The node is removed and the connection closed only when closeConnectionTabs returns
            // true. Otherwise the connection stays open and listed. The index was computed before
            // the tabs were closed.
            connectionNodes.remove(indexOfConn);
            Logger.debug("Closing " + connection.getInfo().getName());
            ConnectionManager.getInstance().closeConnection(connection);
            appWindow.refreshTree();
        }
	}

    /**
     * Refresh the tree nodes of the connections with the given id
     * @param connId connection id
     */
    public void closeConnectionById(UUID connId) {
        // Despite the method name, nothing is closed here: every node whose connection id equals
        // connId is reloaded through applyChange with no context. A null connId throws
        // NullPointerException on the equals call whenever a node has a connection.
        for (int index = 0, size = connectionNodes.size(), i = index; i < size; i++) {
            ConnectionNode node =  (ConnectionNode) connectionNodes.get(i);
            if (node.getConnectionManager() != null && connId.equals(node.getConnectionManager().getConnectionId())) {
                applyChange(node.getConnectionManager(), null);
            }
        }
    }

    /**
     * Reloads the tree of the open connection with this id, e.g. after data was written to it;
     * nothing happens when it is not open.
     */
    public void refreshConnection(UUID connectionId) {
        // The lookup and reload are queued onto the UI thread and run later, so this method
        // returns before the tree has changed.
        SwtUtils.asyncExec(() -> {
            MongoConnection connection = findConnection(connectionId);
            if (connection != null) {
                applyChange(connection, null);
            }
        });
    }

    @Override
	public void applyChange(MongoConnection connection, Object context) {
		// Do nothing, if we are in Application Exit state
		if (appWindow.getShell().isDisposed()) {
			return;
		}
		MongoConnection.prepareRefresh();
		// An index context is replaced by its collection, so the selection-memory step below also
		// handles refreshes started from an index node.
		if (context instanceof IndexNode) {
			context = ((IndexNode) context).getCollection();
		}
		// Expanded paths are captured before the reload because the reload rebuilds the nodes;
		// TreeRefreshListener uses the saved strings to expand them again.
		TreePath[] expandedTreePaths = appWindow.getConnectionTree().getViewer().getExpandedTreePaths();
		// Save list of paths which has to be expanded to restore them later
		HashSet restorePaths = new HashSet();
		// Only paths whose root node holds this exact connection instance are kept. Each saved key
		// joins the toString of every segment after the root with dots. For example, [connection,
		// db, users] gives "db.users", and a path of only the root gives an empty string, which is
		// skipped.
		for (int i = 0; i < expandedTreePaths.length; i++) {
			if (expandedTreePaths[i].getFirstSegment() instanceof ConnectionNode) {
				if (((ConnectionNode) expandedTreePaths[i].getFirstSegment()).getConnectionManager() == connection) {
					StringBuilder path = new StringBuilder();
					for (int j = 1; j < expandedTreePaths[i].getSegmentCount(); j++) {
						if (j > 1)
							path.append('.');
						path.append(expandedTreePaths[i].getSegment(j).toString());
					}
					String restorePath = path.toString();
					if (!restorePath.isEmpty()) {
						restorePaths.add(restorePath);
					}
				}
			}
		}
		// For a collection context, its database and collection names are handed to the tree's
		// rememberSelection before the reload starts.
		if (context instanceof CollectionNode) {
			CollectionNode coll = (CollectionNode) context;
			appWindow.getConnectionTree().rememberSelection(
					coll.getDatabaseName(), coll.getName());
		}

		// The reload runs through the connection manager. The listener receives this controller,
		// the saved paths and the possibly replaced context, so it can restore the tree once the
		// reload finishes.
		connectionManager.reloadConnection(connection, appWindow.getRefreshContext(),
				new TreeRefreshListener(this, restorePaths, context));
	}

	public SqlConnection getSqlConnection() {
		// Opens a SQL connection through SqlConnectionManager with the window shell as dialog
		// parent; the result is cast to SqlConnection.
		return (SqlConnection) getConnections().openSqlConnection(appWindow.getShell());
	}

	
	/**
	 * Cancels the background task that the given selection identifies.
	 * @param selection id of the task
	 */ 
	@Override
	public void showDocument(OperationHandle selection) {
        // Nothing is displayed here; the handle is passed to docsViewManager.cancelTask.
        docsViewManager.cancelTask(selection);
	}

    @Override
    public void refreshAll() {
        reloadConnectionTrees();
    }

    @Override
    public void attachShell(Shell shell) {
        // Delegates to the window's configureForCollection with the given shell.
        appWindow.configureForCollection(shell);
    }

    @Override
    public ValueAdapter getOptions() {
        // A new DocumentConverter is created on every call, not cached.
        return new DocumentConverter();
    }

    @Override
    public void reloadConnectionTrees() {
        // The converter's static time zone is updated from the settings before any tree is
        // reloaded.
        DocumentConverter.setTimeZoneId(AppSettings.getInstance().getDateDisplayTimeZone());
        // reloads the tree of every open connection
        for (ConnectionNode node : new ArrayList<ConnectionNode>((List<ConnectionNode>) connectionNodes)) {
            applyChange(node.getConnectionManager(), null);
        }
    }

    @Override
    public EditorFactory getDocsViewModel() {
        return docsViewContext;
    }

    @Override
    public DocsViewController getDocuments() {
        return docsViewManager;
    }


    @Override
    public OperationTracker getCache() { return sharedContext; }

    /**
	 * Clear collections
	 */
	@Override
	public void clearCollections(List items) {
		// Null or empty input does nothing. The connection is taken from the first item only, and
		// the confirmation message names only that item's connection.
		if (items == null || items.size() == 0)
			return;
		MongoConnection connection = null;
		int buttonIdx = 0;
		connection = ((CollectionNode) items.get(0)).getConnectionManager();
		if (connection == null) {
			Dialogs.openWarning(appWindow.getShell(), "Clear Collection", "No connection found");
			return;
		}
		
		if (items.size() == 1) {
			// Button index 0 is the confirm button; any other result, including Cancel, returns
			// below before anything is cleared.
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Clear Collection",
                    "Clear collection\n" + ((CollectionNode) items.get(0)).getDatabaseName() + "." + ((CollectionNode) items.get(0)).getName() + "\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION,
					new String[] { "&Clear Collection", "&Cancel" }, 0);
		} else {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Clear Collections",
                    "Clear " + items.size() + " collections\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION, 
					new String[] { "&Clear Collections", "&Cancel" }, 0);
		}

		if (buttonIdx != 0)
			return;
		
        ArrayList rezults = new ArrayList();
        // The same rezults list is given to the emptying task and to its follow-up, which is how
        // the task's results reach the code that updates the tree.
        Tasks.startAsync(new EmptyCollectionsTask(this, items, rezults), null, new ShowEmptiedCollectionsTask(this, rezults));
	}

	@Override
	public void dropCollectionsOrViews(List items) {
		if (items == null || items.size() == 0)
			return;
		// The wording depends on the first item only: a CollectionNode makes every label say
		// "collection", anything else makes them say "view". With three items the buttons read
		// "Drop collections" or "Drop views".
		String entityName = (items.get(0) instanceof CollectionNode) ? "collection" : "view";
		MongoConnection connection = null;
		int buttonIdx = 0;
		// Cast to GroupChildNode so that both collection and view nodes give their connection,
		// database name and name.
		connection = ((GroupChildNode) items.get(0)).getConnectionManager();
		if (connection == null) {
			Dialogs.openWarning(appWindow.getShell(), "Drop Collection", "No connection found");
			return;
		}
		
		if (items.size() == 1) {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Drop " + TextUtils.capitalize(entityName),
                    "Drop " + entityName + "\n" + ((GroupChildNode) items.get(0)).getDatabaseName() + "."
                            + ((GroupChildNode) items.get(0)).getName() + "\non\n" + connection.getDisplayName()
                            + " ?\n\nThis operation cannot be undone.",
                    MessageDialog.QUESTION, new String[]{
					"&Drop " + TextUtils.capitalize(entityName), "&Cancel" }, 0);
		} else {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Drop " + TextUtils.capitalize(entityName),
					"Drop " + items.size() + " " + TextUtils.pluralizeAlways(entityName) + "\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION, 
					new String[] { "&Drop " + TextUtils.pluralizeAlways(entityName), "&Cancel" }, 0);
		}

		if (buttonIdx != 0)
			return;
		
		// Dropping is done by startDropCollections, which starts without asking for confirmation.
		startDropCollections(items);
	}
	
	@Override
	public void startDropCollections(List items){
		ArrayList rezults = new ArrayList();
		// Unlike clearCollections, the follow-up task receives the original items list rather than
		// the rezults list that the drop task gets.
		Tasks.startAsync(new DropCollections(this, items, rezults), null, new ShowDroppedCollectionsTask(this, items));
	}

	/**
	 * Drops indexes
	 */
	@Override
	public void dropIndexNodes(List items) {
		// Unlike the other drop methods, no connection is looked up or checked before asking;
		// index 0 again means the user confirmed.
		if (items == null || items.size() == 0)
			return;
		int buttonIdx = 0;
		if (items.size() == 1) {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(), 
					"Drop Index", 
					"Drop index "
							+ ((IndexNode) items.get(0)).getName() +
							" ?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION, new String[] {
							"&Drop Index", "&Cancel" }, 0);
		} else {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(), 
					"Drop Indices", 
					"Drop " + items.size() + " indices?" +
							"\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION, 
					new String[] { "&Drop Indices", "&Cancel" }, 0);
		}

		if (buttonIdx != 0)
			return;

        ArrayList rezults = new ArrayList();
        // DropIndexes and ShowDroppedIndexesTask share the rezults list.
        Tasks.startAsync(new DropIndexes(this, items, rezults), null, new ShowDroppedIndexesTask(this, rezults));
	}

    /**
     * Connections are matched by their info id, not by instance as in indexOfConnection. The break
     * stops at the first node with a matching id, so later nodes with the same id are never
     * searched. The result is null when the database or collection node is missing.
     */
    final CollectionNode findCollection(MongoConnection connection, String databaseName, String collectionName){
        for (ConnectionNode node : (List<ConnectionNode>) connectionNodes){
            if (node.getConnectionManager().getInfo().getId().equals(connection.getInfo().getId())){
                DatabaseNode databaseNode = node.getDatabase(databaseName);
                if (databaseNode != null){
                    final CollectionNode collectionNode = databaseNode.getCollection(collectionName);
                    if (collectionNode != null){
                        return collectionNode;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Creates the index and adds its node to the tree
     */
    @Override
	public void createIndex(
            MongoConnection connection, String database, String collectionName,
            CollectionIndexes indexObj, boolean unique,
            String customName, Function task, Consumer done) {
        // The index keys and options are both converted to DBObjects before the shared
        // create-and-add path.
        createIndexAndAddNode(connection, database, collectionName,
                DocumentConverter.toDBObject(indexObj.getKeys()), DocumentConverter.toDBObject(indexObj.getOptions()),
                unique, customName, task, done);
	}

    private void createIndexAndAddNode(MongoConnection connection,
                                       String database, String collectionName,
                                       DBObject indexDef, DBObject indexObj,
                                       boolean unique, String customName, Function task, Consumer done){
        // When the options carry no name, one is derived from the key document with
        // MongoHelper.toKeyString. This changes the caller's options object, and the name below
        // always reads a set value.
        if (!indexObj.containsField("name")) {
            indexObj.put("name", MongoHelper.toKeyString(indexDef));
        }

        String name = (String) indexObj.get("name");
        // One-element array used as a mutable flag; it is passed to both CreateIndexTask and
        // AddTreeNodeTask, so a value written by one can be read by the other.
        boolean[] success = {false};
        Tasks.startAsync(new CreateIndexTask(this, connection, database, collectionName, unique, customName, success, indexDef, indexObj, name),
                null,
                new AddTreeNodeTask(this, connection, database, collectionName, success, customName, name, task, done));
    }

    @Override
    public void obtainIndexInfo(MongoConnection connection, String database, String collectionName, String indexName, Function callback){
        // Holder array shared between the task that reads index info and the callback that passes
        // it on.
        CollectionIndexes[] wrapper = new CollectionIndexes[1];
		Tasks.startAsync(new ObtainIndexInfoTask(this, wrapper, connection, database, collectionName, indexName), null,
                new ObtainIndexInfoCallback(this, wrapper, callback));
    }


    @Override
    public RootDocument parseDocument(String text) throws JsonParseException {
        // The text is parsed with the extended JSON parser, then converted into a RootDocument by
        // DocumentConverter.
        return DocumentConverter.toDocument(jsonParser.parseDocument(text, true), "");
    }

    @Override
    public void renameCollection(CollectionNode collectionNode) {
        // A null node does nothing; a missing database or connection is shown as a collection
        // error instead of opening the dialog.
        if (collectionNode == null) return;

        DatabaseNode databaseNode = collectionNode.getDatabase();
        if (databaseNode == null) {
            appWindow.showCollectionError(new Exception("Couldn't determine database of this collection"));
            return;
        }

        MongoConnection connection = (MongoConnection) collectionNode.getConnectionManager();
        if (connection == null) {
            appWindow.showCollectionError(new Exception("Currently not connected"));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Rename collection\n");
        sb.append(collectionNode.getDatabaseName());
        sb.append(".");
        sb.append(collectionNode.getName());
        sb.append("\non\n");
        sb.append(connection.getDisplayName());
        sb.append(" ?\n\n");
        sb.append("Warning:\nYou cannot use renaming with sharded collections.\n\n");
        sb.append("Warning:\nThis operation obtains a global write lock and\n");
        sb.append("will block other operations until it has completed.\n");
        // The dialog starts with the current name and has no validator, so an empty or unchanged
        // name is passed on to the task as entered.
        InputDialog dialog = new InputDialog(
                appWindow.getShell(), "Rename Collection", sb.toString(), collectionNode.getName(), null);
        int status = dialog.open();
        if (status != Window.OK)
            return;

        String newName = dialog.getValue();

        // RenameCollectionTask does the rename; RenameCollectionCallback then updates the node
        // with the new name.
        Tasks.startAsync(new RenameCollectionTask(
                        this, connection, databaseNode, collectionNode, newName),
                null,
                new RenameCollectionCallback(this, collectionNode, newName));
    }

    @Override
    public void renameView(ViewNode viewNode) {
        if (viewNode == null) return;

        DatabaseNode databaseNode = (DatabaseNode) viewNode.getDatabase();
        if (databaseNode == null) {
            appWindow.showCollectionError(new Exception("Couldn't determine database of this view"));
            return;
        }

        MongoConnection connection = (MongoConnection) viewNode.getConnectionManager();
        if (connection == null) {
            appWindow.showCollectionError(new Exception("Currently not connected"));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Rename view '");
        sb.append(databaseNode.getName());
        sb.append(".");
        sb.append(viewNode.getName());
        sb.append("' to:");
        InputDialog dialog = new InputDialog(
                appWindow.getShell(), "Rename View", sb.toString(), viewNode.getName(), null);
        int status = dialog.open();
        if (status != Window.OK)
            return;

        String newName = dialog.getValue();
        // Only existing views in this database are checked for the new name; collections with that
        // name are not checked here.
        if (databaseNode.getView(newName) != null) {
            appWindow.showCollectionError(new Exception("A view with the name '" + newName + "' already exists."));
            return;
        }

        // The view is renamed by RecreateViewTask, and RenameViewNodeTask updates the tree node
        // afterwards.
        Tasks.startAsync(new RecreateViewTask(
                        this, connection, databaseNode, viewNode, newName),
                null,
                new RenameViewNodeTask(this, viewNode, newName));
    }

    /**
     * Size and max are added only when capped and positive, so zero or negative values are left
     * out. For example, capped with size 1048576 and max 0 gives {capped: true, size: 1048576}.
     * autoIndexId false is added only when the _id index is not wanted.
     */
    private static DBObject applyCollectionOptions(
            DBObject options, boolean isCapped, boolean indexId, long size, int max) {
        // capped collection settings and the automatic _id index
        if (isCapped) {
            options.put("capped", true);
            if (size > 0) {
                options.put("size", size);
            }
            if (max > 0) {
                options.put("max", max);
            }
        }
        if (!indexId) {
            options.put("autoIndexId", false);
        }

        return options;
    }

    /**
     * Sets flags to 1, replacing any flags value already present; nothing is written when the
     * option is off.
     */
    private static DBObject applyFlagOption(DBObject options, boolean usePowerOf2Sizes) {
        // flags 1: use powers of 2 for allocating space to each document
        if (usePowerOf2Sizes) {
            final int power2sizes = 1;
            options.put("flags", power2sizes);
        }

        return options;
    }

    /**
     * Bit 2 is ORed into any existing flags: with power-of-2 sizes already set, flags 1 becomes 3;
     * with no flags it becomes 2. This relies on applyFlagOption running first. A storage-engine
     * JSON that parses to an empty document is not added, and a parse failure is thrown to the
     * caller.
     */
    private static DBObject applyStorageEngine(DBObject options, boolean usePadding, String optionsJson) throws JsonParseException {
        // adds flag bit 2 to the existing flags
        if (usePadding) {
            final int power2sizes = 2;
            final Integer powerOfTwo = (Integer) options.get("flags");
            final int status = powerOfTwo != null ? powerOfTwo : 0;
            options.put("flags", status | power2sizes);
        }

        // storageEngine: collection specific storage engine configuration given as JSON
        if (!Strings.isNullOrEmpty(optionsJson))  {
            final BasicDBObject defaultWiredTigerOptions = new ExtendedJsonParser()
                    .parse(optionsJson);
            if (defaultWiredTigerOptions.size() > 0) {
                options.put("storageEngine", defaultWiredTigerOptions);
            }
        }
        return options;
    }

    private static DBObject applyValidator(DBObject options, ValidatorSettings validator) throws JsonParseException {
        if (validator != null) {
            // The validator document is converted first, but the validator, its level and its
            // action are added only when the document has at least one child.
            final DBObject jsonValidation = DocumentConverter
                    .toDBObject(validator.document);
            if (validator.document.childCount() > 0) {
                options.put("validator", jsonValidation);
                options.put("validationLevel", validator.validationLevel);
                options.put("validationAction", validator.validationAction);
            }
        }
        return options;
    }

    @Override
    public void createCollectionWithOptions(
            DatabaseNode databaseNode, String name,
            boolean isCapped, long size, int max, boolean indexId,
            boolean usePowerOf2Sizes, boolean usePadding, String storageOptionsJson,
            ValidatorSettings validator,
            Optional collation) {
        // Checks go from database node to connection node to open connection; any missing link
        // shows an error and creates nothing.
        if (databaseNode == null) return;

        // if the connection can't be determined -> return
        ConnectionNode connectionNode = (ConnectionNode) databaseNode.getConnection();
        if (connectionNode == null) {
            appWindow.showCollectionError(new Exception("No connection found"));
            return;
        }

        MongoConnection connectionManager = (MongoConnection) connectionNode.getConnectionManager();
        if (connectionManager == null) {
            appWindow.showCollectionError(new Exception("Currently not connected"));
            return;
        }

        // Options are added in a fixed order gated by server version: flags from 2.6, padding and
        // storage engine from 3.0, validator from 3.2. Flags must precede padding because padding
        // ORs into them. A server below 2.6 gets only capped, size, max, autoIndexId and
        // collation.
        BasicDBObject creationParamenters = new BasicDBObject();
        applyCollectionOptions(creationParamenters, isCapped, indexId, size, max);
        if (connectionManager.isVersionAtLeast(2, 6)) {
            applyFlagOption(creationParamenters, usePowerOf2Sizes);
        }
        if (connectionManager.isVersionAtLeast(3, 0)) {
            try {
                applyStorageEngine(creationParamenters, usePadding, storageOptionsJson);
            } catch (JsonParseException e) {
                // A storage-engine parse error stops here, before any collection is created.
                appWindow.showCollectionError(new Exception("Invalid storage engine configuration."));
                return;
            }
        }
        if (connectionManager.isVersionAtLeast(3, 2)) {
            try {
                applyValidator(creationParamenters, validator);
            } catch (JsonParseException e) {
                appWindow.showCollectionError(new Exception("Invalid validator."));
                return;
            }
        }
        // Collation is added whenever present, regardless of the server version.
        collation.ifPresent((Consumer<BasicDBObject>) basicDBObject -> creationParamenters.put("collation", basicDBObject));

        // CreateCollectionTask receives the finished options; CreateCollectionCallbackTask then
        // updates the database node with the new name.
        Tasks.startAsync(new CreateCollectionTask(this, connectionManager, databaseNode, name, creationParamenters),
                null,
                new CreateCollectionCallbackTask(this, databaseNode, name));
    }

	@Override
	public void addGridFsBucket(DatabaseNode databaseNode) {
        // Missing nodes or a closed connection are reported in error dialogs rather than as
        // collection errors.
        if (databaseNode == null) return;

        // if the connection can't be determined -> return
        ConnectionNode connectionNode = (ConnectionNode) databaseNode.getConnection();
        if (connectionNode == null) {
            Dialogs.showError(appWindow.getShell(), "Add GridFS Bucket", "No connection found");
            return;
        }

        MongoConnection connectionManager = (MongoConnection) connectionNode.getConnectionManager();
        if (connectionManager == null) {
            Dialogs.showError(appWindow.getShell(), "Add GridFS Bucket", "Currently not connected");
            return;
        }

        InputDialog dialog = new InputDialog(
                appWindow.getShell(),
                "Add GridFS Bucket",
                "Bucket Name",
                "",
                null);
        int status = dialog.open();
        if (status != Window.OK)
            return;

        String newName = dialog.getValue();
        // A bucket counts as existing when either its ".chunks" or its ".files" collection exists;
        // for a name such as fs, fs.chunks or fs.files blocks it.
        if (databaseNode.hasCollection(newName + ".chunks") ||
                databaseNode.hasCollection(newName + ".files")) {
            Dialogs.showError(appWindow.getShell(), "Add GridFS Bucket", "A bucket '" + newName + "' already exists!");
            return;
        }

        // CreateGridFsBucketTask creates the bucket; CreateGridFsBucketCallback then updates the
        // database node.
        Tasks.startAsync(new CreateGridFsBucketTask(this, connectionManager, databaseNode, newName),
                null,
                new CreateGridFsBucketCallback(this, databaseNode, newName));
    }

    @Override
    public void addDatabase(ConnectionNode detailsNode) {
        if (detailsNode == null) return;

        // An unconnected node shows an add-database error and opens no dialog.
        MongoConnection connectionManager = (MongoConnection) detailsNode.getConnectionManager();
        if (connectionManager == null) {
            appWindow.showAddDatabaseError(new Exception("Currently not connected"));
            return;
        }

        // The last entered name is passed back into each new dialog, so after a rejection the user
        // edits their previous input instead of starting over.
        String newName = "";
        // characters that are not allowed in database names, and characters that
        // only work on servers not running on Windows
        String psixIllegalChars = "/\\.\" $";
        String wtfIllegalOnMostFilesystems = "*<>:|?";
        // Each rejection reopens the dialog. The loop ends only on Cancel, which returns, or on an
        // accepted name, which breaks.
        while (true) {
            AddDatabaseDialog dialog = new AddDatabaseDialog(appWindow.getShell(), newName);
            int status = dialog.open();
            if (status != Window.OK)
                return;

            newName = dialog.getValue();

            // check length
            if (Strings.isNullOrEmpty(newName) || newName.length() > 63) {
                MessageDialog.openInformation(
                        appWindow.getShell(),
                        "Illegal Database Name",
                        newName + "\n\nMongoDB database names must not be empty or longer than 63 characters.");
                continue;
            }

            // check for psix illegal characters
            if (TextUtils.containsAnyChar(newName, psixIllegalChars)) {
                MessageDialog.openInformation(
                        appWindow.getShell(),
                        "Illegal Database Name",
                        newName + "\n\nThe database name contains illegal characters. MongoDB database names must " +
                                "not contain the following characters:\n\n" +
                                psixIllegalChars);
                continue;
            }


            // warn about characters that cause problems on some filesystems
            if (TextUtils.containsAnyChar(newName, wtfIllegalOnMostFilesystems)) {
                // These characters only produce a warning. Button 0 accepts the name. Any other
                // choice reopens the name dialog rather than cancelling the whole operation.
                int result = Dialogs.showButtons(appWindow.getShell(), "Database Name",
                        newName + "\n\n" +
                                "Please note:\n" +
                                "The database name contains characters that can only be used with MongoDB servers "+
                                "running on Mac OS or Linux.\n" +
                                "If your MongoDB server is running on Windows, please make sure your database name "+
                                "does not contain any of the following characters:\n\n" +
                                wtfIllegalOnMostFilesystems,
                        MessageDialog.WARNING, new String[]{ "Add Database", IDialogConstants.CANCEL_LABEL }, 0);
                if (result != 0)
                    continue;
            }

            break;
        }

        String databaseName = newName;
        // GetDatabaseTask works on the named database over the connection, and
        // AddDatabaseNodeCallback then adds the node under the connection.
        Tasks.startAsync(new GetDatabaseTask(this, connectionManager, databaseName),
                null,
                new AddDatabaseNodeCallback(this, detailsNode, databaseName));
    }

    /**
	 * Drop databases
	 */
	@Override
	public void dropDatabases(List items) {
		// Same pattern as clearCollections: the connection comes from the first item, index 0
		// confirms, and the task and its callback share the rezults list.
		if (items == null || items.size() == 0)
			return;
		MongoConnection connection = null;
		int buttonIdx = 0;
		connection = ((DatabaseNode) items.get(0)).getConnectionManager();
		if (connection == null) {
			Dialogs.openWarning(appWindow.getShell(), "Drop Databases", "No connection found");
			return;
		}
		
		if (items.size() == 1) {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Drop Database",
                    "Drop database\n" + ((DatabaseNode) items.get(0)).getName() + "\non\n" + connection.getDisplayName() + " ?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION,
					new String[] { "&Drop Database", "&Cancel" }, 0);
		} else {
			buttonIdx = Dialogs.showButtons(appWindow.getShell(),
					"Drop Databases",
                    "Drop " + items.size() + " databases\non\n" + connection.getDisplayName() + "?\n\nThis operation cannot be undone.",
					MessageDialog.QUESTION, 
					new String[] { "&Drop Databases", "&Cancel" }, 0);
		}

		if (buttonIdx != 0)
			return;
		
        ArrayList rezults = new ArrayList();
        Tasks.startAsync(new DropDatabasesTask(this, items, rezults), null, new DropDatabasesCallback(this, rezults));
	}

    // The file operations of the GridFS view, carried out by GridFsActions on the view's bucket.

    @Override
    public boolean searchFilesByName(MongoConnection connection, String database, String bucket, FileListView view, String name, int offset, int count, SortField sortField, int sortOrder) {
        // The GridFS delegates here forward every argument unchanged, and the search methods
        // return GridFsActions' boolean result.
        return documentOperations.searchByName(connection, database, bucket, view, name, offset, count, sortField, sortOrder);
    }

    @Override
    public boolean searchFilesById(MongoConnection connection, String database, String bucket, FileListView view, String id, int offset, int count, SortField sortField, int sortOrder) {
        return documentOperations.searchById(connection, database, bucket, view, id, offset, count, sortField, sortOrder);
    }

    @Override
    public boolean searchFilesByUploadDate(MongoConnection connection, String database, String bucket, FileListView view, String date, boolean after, int start, int count, SortField sortField, int sortOrder) {
        return documentOperations.searchByUploadDate(connection, database, bucket, view, date, after, start, count, sortField, sortOrder);
    }

    @Override
    public boolean searchFilesBySize(MongoConnection connection, String database, String bucket, FileListView view, String size, boolean after, int start, int count, SortField sortField, int sortOrder) {
        return documentOperations.searchBySize(connection, database, bucket, view, size, after, start, count, sortField, sortOrder);
    }

    @Override
    public boolean searchFilesByType(MongoConnection connection, String database, String bucket, FileListView view, String type, int offset, int count, SortField sortField, int sortOrder) {
        return documentOperations.searchByType(connection, database, bucket, view, type, offset, count, sortField, sortOrder);
    }

    @Override
    public boolean searchFilesByMd5(MongoConnection connection, String database, String bucket, FileListView view, String md5, int offset, int count, SortField sortField, int sortOrder) {
        return documentOperations.searchByMd5(connection, database, bucket, view, md5, offset, count, sortField, sortOrder);
    }

    @Override
    public void exportFilesTo(MongoConnection connection, String database, String bucket, FileListView view, List files, String pathSpec) {
        documentOperations.exportFilesTo(connection, database, bucket, view, files, pathSpec);
    }

    @Override
    public void removeFiles(MongoConnection connection, String database, String bucket, FileListView view, List files) {
        documentOperations.removeFiles(connection, database, bucket, view, files);
    }

    @Override
    public void addFilesToBucket(MongoConnection connection, String database, String bucket, FileListView view, List files, boolean useAbsolutePath, boolean replaceExisting) {
        documentOperations.addFilesToBucket(connection, database, bucket, view, files, useAbsolutePath, replaceExisting);
    }

    @Override
    public void openFile(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file) {
        documentOperations.openFile(connection, database, bucket, view, file);
    }

    @Override
    public void renameFile(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String newName) {
        documentOperations.renameFile(connection, database, bucket, view, file, newName);
    }

    @Override
    public boolean updateFileMetadata(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String metadata) {
        return documentOperations.updateMetadata(connection, database, bucket, view, file, metadata);
    }

    @Override
    public void setFileType(MongoConnection connection, String database, String bucket, FileListView view, DocumentItem file, String contentType) {
        documentOperations.setFileType(connection, database, bucket, view, file, contentType);
    }

    /**
     * The view is passed on so GridFsActions can cancel the operation running for that file list.
     */
    @Override
    public void cancelFileOperation(FileListView view) {
        documentOperations.cancelOperation(view);
    }

    @Override
    public void clearRecentConnections() {
        // Delegates to the connection manager's clearRecent.
        connectionManager.clearRecent();
    }

    @Override
    public Collection listRecentConnections() {
        // Returns the same collection as getRecentConnections.
        return getRecentConnections();
    }

    @Override
    public ConnectionRestrictions getConnectionRestrictions() {
        return connectionManager.getRestrictions();
    }

	/**
	 * Only connections that are still connected are closed. The nodes stay in connectionNodes, and
	 * all document-view tasks are cancelled after the connections are closed.
	 */
	public void dispose() {
		for (ConnectionNode node : (List<ConnectionNode>) connectionNodes) {
			MongoConnection conn = node.getConnectionManager();
			if (null != conn && conn.isConnected()) {
				connectionManager.closeConnection(conn);
			}
		}
        docsViewManager.cancelAllTasks();
	}


    @Override
    public MutableTriple getDbRefParts(DocumentNode field) {
        // The default result is (null, "", ""). It is returned unchanged unless the field has type
        // DBREF and its value really is a DBRef, so callers always get a triple, never null.
        MutableTriple result = new MutableTriple(null, "", "");
        if (field.getType() != FieldType.DBREF)
            return result;

        if (!(field.getValue() instanceof DBRef))
            return result;
        DBRef object = (DBRef) field.getValue();
        // The parts are stored as id, database name, collection name, in that order.
        result.first = object.getId();
        result.second = object.getDatabaseName();
        result.third = object.getCollectionName();
        return result;
    }

    @Override
    public void readValidator(MongoConnection conn, String db,
                                   String collectionName, Function consumer) {
        // ValidatorSettings object shared by ReadValidator and FunctionCallbackTask, which hands
        // it to the caller's function.
        ValidatorSettings output = new ValidatorSettings();
        Tasks.startAsync(new ReadValidator(this, conn, db, collectionName, output), null,
                new FunctionCallbackTask(this, output, consumer));
    }

    @Override
    public void writeValidator(MongoConnection connection, String db, String collectionName,
                                ValidatorSettings validator, Consumer consumer) {
        // ModifyValidator applies the given settings; ConsumerCallbackTask then runs the caller's
        // consumer.
        Tasks.startAsync(new ModifyValidator(this, connection, db, collectionName, validator), null,
                new ConsumerCallbackTask(this, consumer));
    }

}
