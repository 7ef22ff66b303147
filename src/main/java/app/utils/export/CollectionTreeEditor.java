/*
 * Selection page that lets the user pick, or create, the target collection for an export from a
 * tree showing one connection. When a target is chosen, showConnection loads it into the viewer.
 * Toolbar buttons and a context menu, rebuilt each time it opens, call createCollection,
 * renameCollection, removeCollection, createDatabase and removeDatabase. These change the node
 * model, refresh the viewer and record new nodes in two sets, so only those nodes can later be
 * renamed or removed. validate requires a single selected collection, canProceed turns it into a
 * CollectionExportDestination plus fresh options, and createSourceForm passes that destination on.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import app.utils.export.formatoptions.CollectionOptions;
import t3.utils.settings.PropertyStore;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.NavigatorContentProvider;
import t3.utils.navigator.NodeLabelProvider;
import t3.utils.navigator.node.CollectionsNode;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

public class CollectionTreeEditor extends TargetSelectionPage {
    private final boolean allowEdit;
    /**
     * Collection nodes created in this editor; membership, decided by the nodes' own equals and
     * hashCode, controls whether rename and remove are offered.
     */
    private final Set collections = new HashSet();
    /**
     * Database nodes created in this editor; only these get Remove Database.
     */
    private final Set databases = new HashSet();
    /**
     * Destination built by the last successful canProceed; a failed call resets it to null.
     */
    private CollectionExportDestination currentCollection;
    /**
     * Replaced on every canProceed call, so options set earlier through setCollectionOptions do
     * not outlive that call.
     */
    private CollectionOptions collectionOptions;
    /**
     * Package-visible so the button and menu listeners can hand them back to the editing methods.
     */
    Tree tree;
    TreeViewer treeViewer;
    /**
     * Stays null when the editor is inactive, which updateToolBar checks before touching any
     * button.
     */
    private ToolBar toolBar = null;
    private ToolItem addCollectionItem;
    private ToolItem renameCollectionItem;
    private ToolItem removeCollectionItem;
    private ToolItem addDatabaseItem;
    private ToolItem removeDatabaseItem;
    /**
     * When false, neither the toolbar nor any context-menu entries are created, so the tree only
     * serves for selection.
     */
    protected boolean active = true;

    public CollectionTreeEditor(String name, ConnectionManager connectionManager, boolean allowEdit, PropertyStore settings) {
        super(connectionManager, name, settings);
        this.allowEdit = allowEdit;
        this.active = allowEdit;
    }


    @Override
    protected LayoutBuilder createLayout() {
        // Two grid columns of unequal width; the outer composite built in createContent spans
        // both.
        return LayoutBuilder.newBuilder().setColumnCount(2).setMakeColumnsEqualWidth(false).setMargins(10, 10).setSpacing(75, 5);
    }

    protected void createToolBar(Composite parent) {
        // Inactive editors get no toolbar at all, so toolBar stays null.
        if (!active) {
            return;
        }
        toolBar = new ToolBar(parent, SWT.HORIZONTAL);
        toolBar.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.END, SWT.CENTER).create());
        addCollectionItem = new ToolItem(toolBar, SWT.PUSH);
        addCollectionItem.setToolTipText("Add new collection");
        addCollectionItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/new_collection_tz.png"));
        // Every button starts disabled; updateToolBar enables them as the tree selection changes.
        addCollectionItem.setEnabled(false);
        renameCollectionItem = new ToolItem(toolBar, SWT.PUSH);
        renameCollectionItem.setToolTipText("Rename collection");
        renameCollectionItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/rename_collection_tz.png"));
        renameCollectionItem.setEnabled(false);
        removeCollectionItem = new ToolItem(toolBar, SWT.PUSH);
        removeCollectionItem.setToolTipText("Remove collection");
        removeCollectionItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/drop_collection_tz.png"));
        removeCollectionItem.setEnabled(false);
        addDatabaseItem = new ToolItem(toolBar, SWT.PUSH);
        addDatabaseItem.setToolTipText("Add new database");
        addDatabaseItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/add_database.png"));
        addDatabaseItem.setEnabled(false);
        removeDatabaseItem = new ToolItem(toolBar, SWT.PUSH);
        removeDatabaseItem.setToolTipText("Remove database");
        removeDatabaseItem.setImage(ImageCache.getImage("/t3/utils/fc/connection/16x16/database_delete.png"));
        removeDatabaseItem.setEnabled(false);
        // Each button acts on whatever is currently selected in the tree, through the matching
        // editor method.
        addCollectionItem.addSelectionListener(new AddCollectionButtonListener(this));
        renameCollectionItem.addSelectionListener(new RenameCollectionButtonListener(this));
        removeCollectionItem.addSelectionListener(new RemoveCollectionButtonListener(this));
        addDatabaseItem.addSelectionListener(new NewDatabaseButtonListener(this));
        removeDatabaseItem.addSelectionListener(new RemoveDatabaseButtonListener(this));
    }


    protected void createTree(Composite parent) {
        tree = new Tree(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        tree.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).create());
        treeViewer = new TreeViewer(this.tree);
        NavigatorContentProvider contentProvider = new NavigatorContentProvider(this.treeViewer, this.tree.getDisplay());
        treeViewer.setContentProvider(contentProvider);
        NodeLabelProvider labelProvider = new NodeLabelProvider();
        treeViewer.setLabelProvider(labelProvider);
        // Expands two levels when input is set, so the children of the root connection node are
        // visible without a click.
        treeViewer.setAutoExpandLevel(2);

        // Double-click only expands the first selected element; it never collapses one.
        treeViewer.addDoubleClickListener((event) -> {
            IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            if (selection == null || selection.isEmpty()) return;
            Object firstElement = selection.getFirstElement();
            treeViewer.setExpandedState(firstElement, true);
        });

        // Menu entries are built by MenuShownListener each time the menu opens, because which
        // entries apply depends on the selection at that moment.
        Menu menu = new Menu(getShell(), SWT.POP_UP);
        tree.setMenu(menu);
        menu.addMenuListener(new MenuShownListener(this, menu));
        // Keeps the toolbar buttons in step with the selection the user makes.
        tree.addSelectionListener(new TreeSelectionListener(this));
    }

    @Override
    protected void createContent(Composite parent) {
        /*
        outer - controls and tree
         */
        Composite outer = new Composite(parent, SWT.NONE);
        outer.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).create());
        outer.setLayout(LayoutBuilder.newBuilder().setColumnCount(2).setMargins(0, 0).setEdgeMargins(0, 0, 0, 0).setMakeColumnsEqualWidth(false).create());
        /*
        inner - controls
         */
        Composite inner = new Composite(outer, SWT.NONE);
        inner.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setSpan(2, 1).create());
        inner.setLayout(LayoutBuilder.newBuilder().setColumnCount(3).setMargins(0, 0).setEdgeMargins(0, 0, 0, 0).setMakeColumnsEqualWidth(false).create());
        // SWT grid layouts place children in creation order, so this sequence puts the target
        // controls and toolbar in the top row and the tree below them; the mode controls go into
        // the parent after the outer composite.
        createTargetControls(inner);
        createToolBar(inner);
        createTree(outer);
        createModeControls(parent);
    }

    protected void showConnection(MongoConnection connection) {
        ConnectionNode connectionNode = new ConnectionNode(connection);
        ArrayList<Object> list = new ArrayList<>();
        list.add(connectionNode);
        // Replaces the whole viewer input with a one-element list holding a new node for the
        // connection.
        treeViewer.setInput(list);
    }

    @Override
    public String validate() {
        // Passes only when exactly one item is selected and its data is a CollectionNode;
        // selecting a database, or nothing, returns the prompt, and the superclass check runs only
        // after this one passes.
        TreeItem[] selection = this.tree.getSelection();
        if (selection == null || selection.length != 1 || (!(selection[0].getData() instanceof CollectionNode))) {
            return "Please select a collection";
        }
        return super.validate();
    }

    @Override
    public boolean canProceed() {
        // The cast below assumes that a true result means one collection node is selected, as
        // validate requires.
        boolean canProceed = super.canProceed();
        if (canProceed) {
            CollectionNode data = (CollectionNode) tree.getSelection()[0].getData();
            this.currentCollection = CollectionExportDestination.ofCollection(data.getConnection(), data.getDatabaseName(), data.getName());
        } else {
            currentCollection = null;
        }
        // Rebuilt from the current export mode on every call, whether or not the page can proceed.
        collectionOptions = new CollectionOptions(getExportMode());
        return canProceed;
    }

    protected CollectionExportDestination getSelectedCollection() {
        // Requires a non-empty selection, since index 0 is read directly; returns null when the
        // first selected item is not a collection.
        Object data = tree.getSelection()[0].getData();
        if (data instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) data;
            return CollectionExportDestination.ofCollection(collection.getConnection(), collection.getDatabaseName(), collection.getName());
        }
        return null;
    }

    public CollectionOptions getCollectionOptions() {
        return collectionOptions;
    }

    public void setCollectionOptions(CollectionOptions options) {
        // Also pushes the insertion mode into the mode controls; options must not be null.
        this.collectionOptions = options;
        setExportMode(options.documentInsertionMode);
    }

    public CollectionExportDestination getCurrentCollection() {
        return currentCollection;
    }


    final void populateMenu(Tree tree, TreeViewer viewer, Menu menu) {
        // An inactive editor leaves the menu empty.
        if (!active) {
            return;
        }
        // Old items are disposed first, so entries do not pile up across successive openings.
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }
        TreeItem[] selection = tree.getSelection();
        // With nothing selected the menu stays empty.
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        // A database or its collections folder offers New Collection, matching the two node types
        // createCollection accepts.
        if (data instanceof DatabaseNode || data instanceof CollectionsNode) {
            MenuItem mi = new MenuItem(menu, SWT.NONE);
            mi.setText("&New Collection");
            mi.addSelectionListener(new NewCollectionMenuListener(this, tree, viewer));
        } else if (data instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) data;
            // Rename and Remove appear only for collections added in this editor, so existing
            // collections cannot be changed here.
            if (collections.contains(collection)) {
                MenuItem mi = new MenuItem(menu, SWT.NONE);
                mi.setText("&Rename Collection");
                mi.addSelectionListener(new RenameCollectionMenuListener(this, tree, viewer));
                mi = new MenuItem(menu, SWT.NONE);
                mi.setText("&Remove Collection");
                mi.addSelectionListener(new RemoveCollectionMenuListener(this, tree, viewer));
            }
        } else if (data instanceof DatabaseNode) {
            DatabaseNode database = (DatabaseNode) data;
            if (databases.contains(database)) {
                MenuItem mi = new MenuItem(menu, SWT.NONE);
                mi.setText("&Remove Database");
                mi.addSelectionListener(new RemoveDatabaseMenuListener(this, tree, viewer));
            }
        } else if (data instanceof ConnectionNode) {
            // A connection node offers New Database.
            MenuItem mi = new MenuItem(menu, SWT.NONE);
            mi.setText("&New Database");
            mi.addSelectionListener(new NewDatabaseMenuListener(this, tree, viewer));
        }

    }

    /**
     * Accepts a database or its collections folder. A database must already be expanded so its
     * collections node exists as parent and existing names can be checked.
     */
    final void createCollection(Tree tree, TreeViewer viewer) {
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        DatabaseNode database;
        if (data instanceof DatabaseNode) {
            database = (DatabaseNode) data;
            if (!database.hasSystemCollections()) {
                Dialogs.openInformation(getShell(), "Warning", "Please expand database '" + database.getName() + "' first.");
                return;
            }
        } else if (data instanceof CollectionsNode) {
            database = ((CollectionsNode) data).getDatabase();
        } else {
            return;
        }
        InputDialog dialog = new InputDialog(getShell(), "New Collection", "Collection Name", "", null);
        // open returns 0 (Window.OK) only when the user confirms; on cancel the method ends here
        // with nothing changed.
        if (dialog.open() != 0) return;
        String value = dialog.getValue();
        // A non-null lookup means the name is already taken: entering an existing name shows a
        // warning and adds nothing.
        if (database.getCollection(value) != null) {
            Dialogs.openInformation(getShell(), "Warning", "Collection name already exists");
            return;
        }
        // The node is built under the database's collections node and flagged new before the
        // refresh shows it.
        CollectionNode collection = new CollectionNode(value, database.getCollectionsNode());
        collection.setNew(true);
        viewer.refresh(true);
        viewer.setSelection(new StructuredSelection(collection), true);
        // Recording the node enables Rename and Remove for it in both the toolbar and the menu.
        collections.add(collection);
        // Programmatic setSelection sends no SWT selection event, so the toolbar is refreshed
        // explicitly here.
        updateToolBar(tree);
    }

    final void updateToolBar(Tree tree) {
        if (toolBar == null) {
            return;
        }
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            // An empty selection disables the whole toolbar rather than each button.
            toolBar.setEnabled(false);
            return;
        }
        toolBar.setEnabled(true);
        Object data = selection[0].getData();
        // Example: selecting a connection node enables only Add Database; selecting a collection
        // added here enables only Rename and Remove Collection.
        addCollectionItem.setEnabled(data instanceof DatabaseNode || data instanceof CollectionsNode);
        addDatabaseItem.setEnabled(data instanceof ConnectionNode);
        boolean contains = collections.contains(data);
        removeCollectionItem.setEnabled(contains);
        renameCollectionItem.setEnabled(contains);
        removeDatabaseItem.setEnabled(databases.contains(data));
    }

    final void removeCollection(Tree tree, TreeViewer viewer) {
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        if (data instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) data;
            // Reached only through controls that are enabled for collections in the set.
            collection.remove();
            viewer.refresh(true);
            // Removing the node from the set after the model update stops the toolbar from
            // offering actions for a node that is no longer shown.
            collections.remove(collection);
            updateToolBar(tree);
        }
    }


    final void renameCollection(Tree tree, TreeViewer viewer) {
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        if (data instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) data;
            // The dialog starts with the current name; cancel leaves the node unchanged.
            InputDialog dialog = new InputDialog(getShell(), "Rename Collection", "Collection Name", collection.getName(), null);
            if (dialog.open() != 0) return;
            collection.setName(dialog.getValue());
            viewer.refresh(true);
            // Reselecting keeps the renamed node visible and selected after the refresh.
            viewer.setSelection(new StructuredSelection(collection), true);
        }
    }

    final void createDatabase(Tree tree, TreeViewer viewer) {
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        if (data instanceof ConnectionNode) {
            ConnectionNode connection = (ConnectionNode) data;

            InputDialog dialog = new InputDialog(getShell(), "New Database", "Database Name", "", null);
            if (dialog.open() != 0) return;
            String value = dialog.getValue();
            // Database names must be unused on this connection; a match shows a warning and adds
            // nothing.
            if (connection.getDatabase(value) != null) {
                Dialogs.openInformation(getShell(), "Warning", "Database name already exists");
                return;
            }
            // Built with the connection node as its parent, then shown by the refresh and
            // selected.
            DatabaseNode database = new DatabaseNode(value, connection);
            viewer.refresh(true);
            viewer.setSelection(new StructuredSelection(database), true);
            // Only databases recorded here can later be removed.
            databases.add(database);
            updateToolBar(tree);
        }
    }

    final void removeDatabase(Tree tree, TreeViewer viewer) {
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length == 0) {
            return;
        }
        Object data = selection[0].getData();
        if (data instanceof DatabaseNode) {
            DatabaseNode database = (DatabaseNode) data;
            ConnectionNode connection = database.getConnection();
            // The connection node drops the database from its children, and the refresh then
            // removes it from the tree.
            connection.removeDatabase(database);
            viewer.refresh(true);
            databases.remove(database);
            updateToolBar(tree);
        }
    }

    /**
     * The target is expected to be a MongoConnection.
     */
    @Override
    protected void onTargetSelected(Object target) {
        // Any other target type throws ClassCastException here.
        showConnection((MongoConnection) target);
    }

    @Override
    public ExportDestination createSourceForm() {
        // Null until canProceed has succeeded, and null again after a failed call.
        return getCurrentCollection();
    }

}
