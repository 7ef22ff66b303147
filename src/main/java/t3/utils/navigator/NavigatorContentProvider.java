/*
 * Supplies the JFace tree viewer with the navigator hierarchy: connections, an optional replica
 * set status node, databases, folder nodes for system collections, views, buckets and collections,
 * and optionally indexes. getChildren dispatches on node type; the folder loaders ask the
 * connection for names with a callback, use any immediate result at once, and on the callback
 * re-read the node's children on the UI thread, refresh the viewer and reselect the item named by
 * selectedPath. showFlags controls which optional folders and indexes appear. The select and
 * lookup methods walk the top-level tree items, matching connections by identity.
 */
package t3.utils.navigator;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.utils.connman.MongoConnection;
import t3.utils.navigator.node.BucketsNode;
import t3.utils.navigator.node.CollectionsNode;
import t3.utils.navigator.node.DatabaseFolderNode;
import t3.utils.navigator.node.SystemNode;
import t3.utils.navigator.node.ViewsNode;
import t3.utils.stats.Telemetry;
import t3.utils.ui.SwtUtils;

public class NavigatorContentProvider implements ITreeContentProvider
{
    /**
     * Bit flags combined with OR; for example SHOW_INDEXES | SHOW_VIEWS is 5, which shows indexes
     * and views but not buckets.
     */
    public static final int                    SHOW_INDEXES             = 1;
    public static final int                    SHOW_BUCKETS             = 2;
    public static final int                    SHOW_VIEWS               = 4;
    public static final int                    SHOW_SYSTEM_COLLECTIONS  = 8;

    protected TreeViewer                       treeViewer;
    protected Display                          display;
    /**
     * Holds "database" or "database.collection"; the first loader callback that finds a child with
     * that path selects it and resets this to empty, so it is used once.
     */
    private String                             selectedPath = "";
    /**
     * Bitmask of the SHOW_ constants, tested with a bitwise AND greater than zero.
     */
    private int                                showFlags;
    /**
     * Weakly keyed set, so status nodes that are no longer referenced elsewhere drop out without
     * explicit removal.
     */
    private final Set<ReplicaSetNode>          listenedStatusNodes = Collections.newSetFromMap(new WeakHashMap<>());

    public NavigatorContentProvider(TreeViewer treeViewer, Display display)
    {
        // A zero mask leaves indexes, views and buckets hidden.
        this(treeViewer, display, 0);
    }

    public NavigatorContentProvider(TreeViewer treeViewer, Display display, int showFlags)
    {
        this.treeViewer = treeViewer;
        this.display = display;
        this.showFlags = showFlags;
    }

    public void setSelectedPath(String selectedDatabase, String selectedCollection)
    {
        // Example: ("sales", "orders") gives "sales.orders"; a null or empty collection leaves
        // just "sales".
        this.selectedPath = selectedDatabase;
        if (!Strings.isNullOrEmpty(selectedCollection))
        {
            this.selectedPath += '.' + selectedCollection;
        }
    }

    /**
     * Type checks run in a fixed order and the first match wins; anything unrecognised gets an
     * empty array.
     */
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof ConnectionNode)
        {
            ConnectionNode connectionNode = (ConnectionNode) parentElement;
            // Copies the database list so inserting the status node does not change the connection
            // node's own list.
            List list = new ArrayList<>(connectionNode.getDatabases());
            Telemetry.INSTANCE.logDatabaseCount(connectionNode, list.size());
            ReplicaSetNode statusNode = connectionNode.getStatusNode();
            if (statusNode != null) {
                MongoConnection connection = connectionNode.getConnectionManager();
                // A status listener is added only once per replica set status node. The refresh is
                // posted to the UI thread because status changes arrive from elsewhere.
                if (listenedStatusNodes.add(statusNode)) {
                    connection.addStatusListener(()->{
                        Display.getDefault().asyncExec(()->{
                            treeViewer.refresh(statusNode, true);
                        });
                    });
                }
                // The status node is placed ahead of all databases.
                list.add(0, statusNode);
            }

            return list.toArray();
        }

        if (parentElement instanceof DatabaseNode) {
            DatabaseNode databaseNode = (DatabaseNode) parentElement;
            List list = new ArrayList<>();
            // External databases get no folder children.
            if (!databaseNode.isExternal())
            {
                list.add(databaseNode.getSystemCollectionsNode());
                // The views folder needs server version 3.4 or later as well as the SHOW_VIEWS
                // flag.
                if (databaseNode.getConnectionManager().isVersionAtLeast(3,4)) {
                    if ((showFlags & SHOW_VIEWS) > 0) {
                        list.add(databaseNode.getViewsNode());
                    }
                }

                if ((showFlags & SHOW_BUCKETS) > 0) {
                    list.add(databaseNode.getBucketsNode());
                }
                // Folder order is system collections, views, buckets, then collections.
                list.add(databaseNode.getCollectionsNode());

                if (!databaseNode.hasSystemCollections())
                {
                    // Starts a background name fetch the first time a database without loaded
                    // system collections is expanded.
                    loadDatabaseChildren(databaseNode);
                }
            }

            return list.toArray();
        }

        if (parentElement instanceof BucketsNode)
        {
            return loadBuckets((BucketsNode)parentElement);
        }

        if (parentElement instanceof SystemNode)
        {
            return loadSystemCollections((SystemNode)parentElement);
        }

        if (parentElement instanceof CollectionsNode)
        {
            return loadCollections((CollectionsNode)parentElement);
        }

        if (parentElement instanceof ViewsNode)
        {
            return loadViews((ViewsNode)parentElement);
        }

        // Collections only expand into indexes when SHOW_INDEXES is set; otherwise they fall
        // through to the empty result.
        if (((showFlags & SHOW_INDEXES) > 0) && (parentElement instanceof CollectionNode))
        {
            return loadIndexes((CollectionNode) parentElement);
        }
        if (parentElement instanceof ReplicaSetNode)
        {
            // Replica set members are returned directly from the status node.
            return ((ReplicaSetNode)parentElement).getMembers().toArray();
        }

        // Any unmatched element is treated as a leaf.
        return new Object[0];
    }

    /**
     * Returns whatever children the folder holds now; when names are not yet loaded, the result is
     * completed later by the fetch callback refreshing the folder.
     */
    private Object[] loadCollections(CollectionsNode collectionsNode)
    {
        MongoConnection connection = collectionsNode.getConnectionManager();

        // note: collection names are fetched asynchronously
        if (!collectionsNode.hasRealChildren())
        {
            Logger.debug("CTCP: Loading collection names for " + collectionsNode.getDatabaseName());

            // The callback posts to the UI thread because it may run on another thread and touches
            // the viewer.
            Object object = connection.fetchCollectionNames(collectionsNode.getDatabaseName(), false, (error)->
            {
                    display.asyncExec(()->
                    {
                            collectionsNode.loadChildren();
                            Telemetry.INSTANCE.logCollectionCount(collectionsNode.getDatabase(), collectionsNode.getChildren().size());
                            CollectionNode collectionNode = null;

                            // if we're re-selecting the previously selected item then select that new node
                            if (!selectedPath.isEmpty())
                            {
                                // Builds "database.name" for each child and stops at the first
                                // match with selectedPath.
                                for (Object child : collectionsNode.getChildren())
                                {
                                    CollectionNode newCollectionNode = (CollectionNode) child;
                                    String path = collectionsNode.getDatabaseName() + "." + newCollectionNode.getName();
                                    if (selectedPath.equals(path))
                                    {
                                        Logger.debug("re-selecting previously selected item");
                                        selectedPath = "";
                                        collectionNode = newCollectionNode;
                                        break;
                                    }
                                }
                            }

                            // Refresh happens before selection so the new child items exist in the
                            // viewer when they are selected.
                            treeViewer.refresh(collectionsNode, true);

                            if (collectionNode != null)
                            {
                                treeViewer.setSelection(new StructuredSelection(collectionNode));
                            }
                    });
            });

            // did we get a fast return from the connection?
            if (object != null)
            {
                // yup...update the database status immediately
                collectionsNode.loadChildren();
                // A non-null return means names were available at once; children are loaded now
                // and the viewer refresh is posted to run after this call returns.
                refreshNode(collectionsNode);
            }
        }

        // May be empty on the first call while the fetch is still running.
        return collectionsNode.getChildren().toArray();
    }

    /**
     * Skips scheduling on a disposed display, and the posted job checks the tree again because it
     * may be disposed by the time it runs.
     */
    private void refreshNode(Object node)
    {
        if (display.isDisposed())
        {
            return;
        }

        display.asyncExec(()->
        {
                if ((treeViewer.getTree() == null) ||
                    treeViewer.getTree().isDisposed())
                {
                    return;
                }

                treeViewer.refresh(node, true);
        });
    }

    /**
     * Same fetch, refresh and reselect pattern as loadCollections, for the views folder.
     */
    private Object[] loadViews(ViewsNode viewsNode)
    {
        MongoConnection connection = viewsNode.getConnectionManager();

        if (!viewsNode.hasRealChildren())
        {
            Logger.debug("CTCP: Loading view names for " + viewsNode.getDatabaseName());
            // The callback's error argument is not consulted; children are reloaded regardless.
            Object object = connection.fetchViewNames(viewsNode.getDatabaseName(), (error)->
                {
                // note: view names are fetched asynchronously
                    display.asyncExec(()->
                    {
                        viewsNode.loadChildren();
                        Telemetry.INSTANCE.logCollectionCount(viewsNode.getDatabase(), viewsNode.getChildren().size());
                        ViewNode viewNode = null;

                        // if we're re-selecting the previously selected item then select that new node
                        if (!selectedPath.isEmpty())
                        {
                            for (Object child : viewsNode.getChildren())
                            {
                                ViewNode newViewNode = (ViewNode) child;
                                String path = viewsNode.getDatabaseName() + "." + newViewNode.getName();
                                if (selectedPath.equals(path))
                                {
                                    Logger.debug("re-selecting previously selected item");
                                    // Clearing the path here stops later callbacks from
                                    // reselecting the same item.
                                    selectedPath = "";
                                    viewNode = newViewNode;
                                    break;
                                }
                            }
                        }

                        treeViewer.refresh(viewsNode, true);

                        if (viewNode != null)
                        {
                            treeViewer.setSelection(new StructuredSelection(viewNode));
                        }
                    });
                });

            // did we get a fast return from the connection?
            if (object != null)
            {
                // yup...update database status immediately
                viewsNode.loadChildren();
                refreshNode(viewsNode);
            }
        }

        // Returns current view children, possibly empty until the callback refreshes the folder.
        return viewsNode.getChildren().toArray();
    }

    /**
     * Same pattern as loadCollections, for system collection names.
     */
    private Object[] loadSystemCollections(SystemNode systemNode)
    {
        MongoConnection connection = systemNode.getConnectionManager();

        // note: system collection names are fetched asynchronously
        if (!systemNode.hasRealChildren())
        {
            Logger.debug("CTCP: Loading system collection names for " + systemNode.getDatabaseName());
            Object object = connection.fetchSystemCollectionNames(systemNode.getDatabaseName(), (error)->
            {
                display.asyncExec(()->
                {
                    systemNode.loadChildren();
                    Telemetry.INSTANCE.logCollectionCount(systemNode.getDatabase(), systemNode.getChildren().size());
                    CollectionNode collectionNode = null;

                    // if we're re-selecting the previously selected item then select that new node
                    if (!selectedPath.isEmpty())
                    {
                        for (Object child : systemNode.getChildren())
                        {
                            CollectionNode newCollectionNode = (CollectionNode) child;
                            String path = systemNode.getDatabaseName() + "." + newCollectionNode.getName();
                            // Matches against the database name plus the child name, exactly as
                            // the other loaders do.
                            if (this.selectedPath.equals(path))
                            {
                                Logger.debug("re-selecting previously selected item");
                                selectedPath = "";
                                collectionNode = newCollectionNode;
                                break;
                            }
                        }
                    }

                    treeViewer.refresh(systemNode, true);

                    if (collectionNode != null)
                    {
                        treeViewer.setSelection(new StructuredSelection(collectionNode));
                    }
                });
            });

            // did we get a fast return from the connection?
            if (object != null)
            {
                // yup...update the database status immediately
                systemNode.loadChildren();
                refreshNode(systemNode);
            }
        }

        return systemNode.getChildren().toArray();
    }

    /**
     * Same fetch, refresh and reselect pattern as the other folder loaders, for GridFS buckets.
     */
    private Object[] loadBuckets(BucketsNode bucketsNode) {
        MongoConnection connection = bucketsNode.getConnectionManager();

        if (!bucketsNode.hasRealChildren()) {
            Logger.debug("CTCP: Loading view names for " + bucketsNode.getDatabaseName());
            Object object = connection.fetchBucketNames(bucketsNode.getDatabaseName(), (error)->
            {
                // note: bucket names are fetched asynchronously
                display.asyncExec(()->
                {
                    bucketsNode.loadChildren();
                    Telemetry.INSTANCE.logCollectionCount(bucketsNode.getDatabase(), bucketsNode.getChildren().size());
                    // Holds the bucket node to reselect, if its path matches selectedPath.
                    BucketNode viewNode = null;

                    // if we're re-selecting the previously selected item then select that new node
                    if (!selectedPath.isEmpty())
                    {
                        for (Object child : bucketsNode.getChildren())
                        {
                            BucketNode newViewNode = (BucketNode) child;
                            String path = bucketsNode.getDatabaseName() + "." + newViewNode.getName();
                            if (selectedPath.equals(path))
                            {
                                Logger.debug("re-selecting previously selected item");
                                selectedPath = "";
                                viewNode = newViewNode;
                                break;
                            }
                        }
                    }

                    treeViewer.refresh(bucketsNode, true);

                    if (viewNode != null)
                    {
                        treeViewer.setSelection(new StructuredSelection(viewNode));
                    }
                });
            });

            // did we get a fast return from the connection?
            if (object != null)
            {
                // yup...update the database status immediately
                bucketsNode.loadChildren();
                refreshNode(bucketsNode);
            }
        }

        // Returns current bucket children; the callback refreshes the folder when names arrive.
        return bucketsNode.getChildren().toArray();
    }

    /**
     * Fetches collection names for a newly expanded database so all four folders can fill in.
     */
    private void loadDatabaseChildren(DatabaseNode databaseNode)
    {
        // asynchronously fetch children nodes from the connection
        MongoConnection connection = databaseNode.getConnectionManager();
        Object object = connection.fetchCollectionNames(databaseNode.getName(), false, (error)->
        {
                // The callback may arrive after the UI is gone, so both the display and the tree
                // are checked before touching them.
                if ((display == null) || display.isDisposed())
                {
                     return;
                }

                display.asyncExec(()->
                {
                    if ((treeViewer == null) ||
                        SwtUtils.isNullOrDisposed(treeViewer.getTree()))
                    {
                        return;
                    }
                    // Invalidating the database node before the refreshes lets the folders reload
                    // on their next access.
                    databaseNode.invalidate();

                    // Refresh the system collections node along with all of the unique ones
                    treeViewer.refresh(databaseNode.getSystemCollectionsNode(), true);
                    treeViewer.refresh(databaseNode.getViewsNode(), true);
                    treeViewer.refresh(databaseNode.getCollectionsNode(), true);
                    treeViewer.refresh(databaseNode.getBucketsNode(), true);

                    // Expanding the system collections folder makes the viewer ask for its
                    // children.
                    treeViewer.setExpandedState(databaseNode.getSystemCollectionsNode(), true);
                });
        });

        // if it was returned right away
        if (object != null)
        {
            // just invalidate the cache so it will update the next time it is accessed
            databaseNode.invalidate();
            // On an immediate result the database node is only invalidated; the expansion is still
            // posted to the UI thread.
            display.asyncExec(()->
            {
                treeViewer.setExpandedState(databaseNode.getSystemCollectionsNode(), true);
            });
        }
    }

    /**
     * Protected so subclasses can change how indexes are loaded; it runs only when the collection
     * has no visible index nodes.
     */
    protected Object[] loadIndexes(CollectionNode collectionNode)
    {
        MongoConnection connection = collectionNode.getConnectionManager();
        // A collection holding only the hidden loading placeholder counts as unloaded, so the
        // fetch runs again.
        if (!collectionNode.hasVisibleChildren())
        {
            Logger.debug("Loading index names");
            List names = connection.fetchIndexNames(collectionNode.getDatabaseName(),
                                                              collectionNode.getName(),
                                                              collectionNode.isIndexFiltered(),
                                                              (error)->
            {
                    display.asyncExec(()->
                    {
                            // Clearing before adding keeps repeated callbacks from duplicating
                            // index nodes.
                            collectionNode.clear();
                            // Reads the names the fetch cached on the connection rather than the
                            // callback's argument; a null list leaves the collection empty.
                            List names1 = connection.getIndexNames(collectionNode.getDatabaseName(), collectionNode.getName(), collectionNode.isIndexFiltered());
                            if (names1 != null)
                            {
                                for (Object o : names1)
                                {
                                    String s = (String) o;

                                    // Create a new IndexNode
                                    new IndexNode(s, collectionNode);
                                }
                            }

                            // Refresh the collection item
                            treeViewer.refresh(collectionNode, true);
                    });
            });

            // A non-null list means names were available at once and are turned into index nodes
            // right away.
            if (names != null)
            {
                collectionNode.clear();
                for (Object obj : names)
                {
                    String s = (String) obj;

                    // Create a new IndexNode
                    new IndexNode(s, collectionNode);
                }
            }
        }

        // May still be empty on the first call; the callback refreshes the collection when names
        // arrive.
        return collectionNode.getChildren().toArray();
    }

    // ===== ===== ===== =====
    //
    // ITreeContentProvider methods
    //
    // ===== ===== ===== =====
    public Object getParent(Object element)
    {
        // is it a node?
        if (element instanceof TreeNode)
        {
            // yup...get it's parentNode
            TreeNode treeNode = (TreeNode) element;
            // Connection nodes return null here, which marks them as roots.
            return treeNode.getParent();
        }

        // nope...no parent
        return null;
    }

    /**
     * Decides whether an expand control appears; a false answer means the viewer never asks for
     * children.
     */
    @Override
    public boolean hasChildren(Object element)
    {
        // we only want itemNode objects
        if (element instanceof ConnectionNode)
        {
            ConnectionNode connectionNode = (ConnectionNode) element;
            // Connections with no loaded databases show no expand control.
            return connectionNode.getDatabases().size() > 0;
        }

        if (element instanceof DatabaseNode)
        {
            DatabaseNode databaseNode = (DatabaseNode) element;
            // Non-external databases always report children because they at least get folder
            // nodes.
            return !databaseNode.isExternal();
        }

        if (element instanceof DatabaseFolderNode)
        {
            DatabaseFolderNode groupNode = (DatabaseFolderNode) element;
            return groupNode.getChildren().size() > 0;
        }

        // Without SHOW_INDEXES collections are leaves; with it they expand only once index nodes
        // exist.
        if (((showFlags & SHOW_INDEXES) > 0) && (element instanceof CollectionNode))
        {
            CollectionNode collectionNode = (CollectionNode) element;
            return collectionNode.getChildren().size() > 0;
        }

        if (element instanceof ReplicaSetNode) {
            // Replica set status nodes always show an expand control, whatever their member count.
            return true;
        }

        return false;
    }

    /**
     * Only a List input yields top-level elements; any other input gives an empty tree.
     */
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof List)
        {
            try
            {
                // A ClassCastException from the list is swallowed and falls through to the empty
                // result.
                return ((List)inputElement).toArray();
            }
            catch (ClassCastException e)
            {
            }
        }

        return new Object[0];
    }

    public void dispose()
    {
        // Do nothing
    }

    /**
     * Called when the input changes
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Do nothing
    }

    /**
     * Selects the database node with the given name under the connection node whose manager is the
     * same object as the one passed in.
     */
    public void selectDatabaseNode(MongoConnection connection, String name)
    {
        // Locate the matching connection node
        DatabaseNode selectedDatabaseNode = null;
        for (TreeItem treeItem : treeViewer.getTree().getItems())
        {
            // Is the tree item a connection node?
            if (treeItem.getData() instanceof ConnectionNode)
            {
                // Do the names match?
                if (((ConnectionNode)treeItem.getData()).getConnectionManager() == connection)
                {
                    // The break leaves only this inner loop, so the scan of the other top-level
                    // items continues.
                    for (Object object : ((ConnectionNode)treeItem.getData()).getDatabases())
                    {
                        DatabaseNode databaseNode = (DatabaseNode) object;
                        if (databaseNode.getName().equals(name))
                        {
                            selectedDatabaseNode = databaseNode;
                            break;
                        }
                    }
                }
            }
        }

        // If found, make it the selected item
        if (selectedDatabaseNode != null)
        {
            // Passing true asks the viewer to reveal the selected node.
            treeViewer.setSelection(new StructuredSelection(selectedDatabaseNode), true);
        }
    }

    /**
     * Expands the named database, loads any unloaded system collection, collection and view lists
     * synchronously, then selects the first child named collectionName.
     */
    public void selectCollectionItem(MongoConnection connection, String databaseName, String collectionName)
    {
        // Locate the matching item node
        GroupChildNode selectedItemNode = null;
        // Labelled so the first match can leave all nested loops at once.
        search:
        for (TreeItem treeItem : treeViewer.getTree().getItems())
        {
            // Is the tree item a connection node?
            if (treeItem.getData() instanceof ConnectionNode)
            {
                // Do the names match?
                if (((ConnectionNode)treeItem.getData()).getConnectionManager() == connection)
                {
                    for (Object object : ((ConnectionNode)treeItem.getData()).getDatabases())
                    {
                        DatabaseNode databaseNode = (DatabaseNode) object;

                        // Does the name match?
                        if (databaseNode.getName().equals(databaseName))
                        {
                            // Update the database node expanded state
                            treeViewer.setExpandedState(databaseNode, true);

                            // Make sure the system collections and collections have been read ...
                            if (!databaseNode.hasSystemCollections())
                            {
                                // Loads and refreshes synchronously so the searches below see
                                // current children.
                                SystemNode systemNode = databaseNode.getSystemCollectionsNode();
                                systemNode.loadChildren();
                                treeViewer.refresh(databaseNode.getSystemCollectionsNode(), true);
                            }

                            if (!databaseNode.hasCollections()) {
                                CollectionsNode collectionNode = databaseNode.getCollectionsNode();
                                collectionNode.loadChildren();
                                treeViewer.refresh(databaseNode.getCollectionsNode(), true);
                            }

                            if (!databaseNode.hasViews()) {
                                ViewsNode viewNode = databaseNode.getViewsNode();
                                viewNode.loadChildren();
                                treeViewer.refresh(databaseNode.getViewsNode(), true);
                            }

                            // Check each system collection
                            for (Object child : databaseNode.getSystemCollections())
                            {
                                // System collections are searched before ordinary collections and
                                // views, so a name found there wins.
                                CollectionNode collectionNode = (CollectionNode) child;
                                if (collectionNode.getName().equals(collectionName))
                                {
                                    treeViewer.setExpandedState(databaseNode.getSystemCollectionsNode(), true);
                                    selectedItemNode = collectionNode;
                                    // Expanding the folder before selection makes its child item
                                    // exist in the tree.
                                    break search;
                                }
                            }

                            // Check each collection
                            for (Object child : databaseNode.getCollections())
                            {
                                SystemCollectionNode collectionNode = (SystemCollectionNode) child;
                                if (collectionNode.getName().equals(collectionName))
                                {
                                    treeViewer.setExpandedState(databaseNode.getCollectionsNode(), true);
                                    selectedItemNode = collectionNode;
                                    break search;
                                }
                            }

                            // Check each view
                            for (Object child : databaseNode.getViews()) {
                                ViewNode viewNode = (ViewNode) child;
                                if (viewNode.getName().equals(collectionName))
                                {
                                    treeViewer.setExpandedState(databaseNode.getViewsNode(), true);
                                    selectedItemNode = viewNode;
                                    break search;
                                }
                            }
                        }
                    }
                }
            }
        }

        // If found, make it the selected item
        if (selectedItemNode != null)
        {
            // Passing true reveals the node, scrolling and expanding to it.
            treeViewer.setSelection(new StructuredSelection(selectedItemNode), true);
        }
    }

    /**
     * Scans only the top-level tree items and returns the first connection node whose manager is
     * the same object, or null.
     */
    public ConnectionNode getConnectionNode(MongoConnection connection)
    {
        // Locate the matching connection node
        for (TreeItem treeItem : treeViewer.getTree().getItems())
        {
            // Is the tree item a connection node?
            if (treeItem.getData() instanceof ConnectionNode)
            {
                // Do the connection managers match?
                ConnectionNode connectionNode = (ConnectionNode)treeItem.getData();
                if (connectionNode.getConnectionManager() == connection)
                {
                	return connectionNode;
                }
            }
        }

        return null;
    }

    /**
     * Finds the connection node by manager identity, then returns the first database with an exact
     * name match, or null.
     */
    public DatabaseNode getDatabaseNode(MongoConnection connection, String databaseName)
    {
        // Locate the matching database node
        for (TreeItem treeItem : treeViewer.getTree().getItems())
        {
            // Is the tree item a connection node?
            if (treeItem.getData() instanceof ConnectionNode)
            {
                // Do the connection managers match?
                if (((ConnectionNode)treeItem.getData()).getConnectionManager() == connection)
                {
                    // Look for the database node
                    for (Object object : ((ConnectionNode)treeItem.getData()).getDatabases())
                    {
                        DatabaseNode databaseNode = (DatabaseNode) object;

                        // Does the database name match?
                        if (databaseNode.getName().equals(databaseName))
                        {
                            return databaseNode;
                        }
                    }
                }
            }
        }

        return null;
    }
}
