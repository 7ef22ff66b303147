/*
 * Builds and drives the left-hand SWT tree of open MongoDB connections, turning the current
 * selection into calls on AppWindow. The constructor wires mouse, key, focus, selection and hover
 * listeners onto the tree and adds text drag support for the selected nodes. Each context menu is
 * rebuilt on demand by buildMenu, which picks a builder from the type of the first selected node.
 * Each builder asks a matching get…MenuState method which MenuState flags are set, and the same
 * state methods also guard paste, copy, export and copyNames when these are called directly. Copy
 * actions fill one ClipboardState that paste later reads and hands to AppWindow's copy methods,
 * while a hover tooltip loads node stats asynchronously and tracks its node through hoveredNode
 * and statsTooltip.
 */
package t3.dataman.actions;

import com.mongodb.connection.ClusterConnectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import t3.dataman.aggregation.AggregationComposite;
import app.utils.ArrayUtils;
import app.utils.ClipboardUtils;
import app.utils.ComputingMap;
import app.utils.DragDataSource;
import app.utils.OperatingSystem;
import app.utils.MutableTriple;
import app.utils.PendingDragData;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.description.ConnectionDetailsConverters;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.description.MongosDescription;
import t3.utils.navigator.AbstractConnectionTreeSearch;
import t3.utils.navigator.BucketNode;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseChildNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.GroupChildNode;
import t3.utils.navigator.IndexNode;
import t3.utils.navigator.ReplicaSetMemberNode;
import t3.utils.navigator.ReplicaSetNode;
import t3.utils.navigator.SystemCollectionNode;
import t3.utils.navigator.TreeNode;
import t3.utils.navigator.ViewNode;
import t3.utils.navigator.node.BucketsNode;
import t3.utils.navigator.node.CollectionsNode;
import t3.utils.navigator.node.DatabaseFolderNode;
import t3.utils.navigator.node.SystemNode;
import t3.utils.navigator.node.ViewsNode;
import t3.utils.settings.AppSettings;
import t3.utils.settings.ViewMode;
import t3.utils.ui.ColorMenus;
import t3.utils.ui.SwtUtils;

/**
 * Tree pane listing the open connections, whose selection drives most connection actions of
 * AppWindow. It uses the tree, viewer, loadNode and expandSelected it inherits, and overrides
 * treeStyle, onTriggered and buildMenu. It keeps three pieces of state of its own: the copy
 * clipboard, the hover tooltip with the node it belongs to, and a one-shot remembered selection.
 */
public class ConnectionTreePane extends AbstractConnectionTreeSearch {

    // Ctrl+Alt+D
    private static final int DISCONNECT_ACCELERATOR = 327748;

    /**
     * Holds what the last copy action put aside for pasting. Every copy method assigns a fresh
     * ClipboardState before filling it, so a new copy, even one rejected part way, drops whatever
     * was copied before. paste and the get…MenuState methods read its root, collections, views,
     * buckets and systemCollections parts.
     */
    private ClipboardState clipboard = new ClipboardState();

    /**
     * Adds SWT.MULTI to the inherited style so several tree items can be selected at once. The
     * multi-selection rules in this class, such as the allSameConnection checks, the multiple flag
     * and the Disconnect All label, only come into play because of this flag.
     */
    @Override
    protected int treeStyle() {
        int flags = super.treeStyle();
        flags = flags | SWT.MULTI;
        return flags;
    }

    /**
     * Window that carries out almost every action chosen here; this pane only decides which
     * AppWindow method to call and with which connection, database and collection names.
     */
    final AppWindow appWindow;

    /**
     * Registers the tree listeners, enables text drag and drop of the selection and finally
     * enables all AppWindow items. The super call must come first because every later line uses
     * the tree and viewer it provides.
     */
    public ConnectionTreePane(final Composite parent, AppWindow appWindow) {
        super(parent);
        // Tags the tree widget with a component id stored under a data key, so the widget can be
        // found by that id.
        tree.setData("@@_3T_COMPONENT_ID_@@", "OPEN_CONNECTIONS_TREE");
        this.appWindow = appWindow;
        tree.addKeyListener(new EditorKeyListener(this));
        tree.addMouseListener(new TreeMouseListener(this));
        tree.addFocusListener(new FocusGainedListener(this));
        tree.addSelectionListener(new FocusAndRefreshListener(this));
        tree.addMouseTrackListener(new HoverTrackListener(this));
        // Closes the stats tooltip as soon as the pointer is over a different row or over empty
        // space. Example: the tooltip belongs to node A and the pointer moves to node B, so data
        // is B, which differs from hoveredNode, and the tooltip is closed; moving within A's row
        // leaves it open. With no tooltip open hoveredNode is null, so moving over empty space,
        // where data is also null, closes nothing.
        tree.addMouseMoveListener(event -> {
            TreeItem item = tree.getItem(new Point(event.x, event.y));
            final Object data = item == null ? null : item.getData();
            if (hoveredNode != data) {
                closeStatsTooltip();
            }
        });

        //DnD
        int operations = DND.DROP_COPY | DND.DROP_MOVE;
        // Dragged content may be copied or moved and is carried as text. getSelectedPanes is
        // passed as a method reference, so DragDataSource can read the selection when it needs it
        // instead of getting a list fixed at construction.
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };

        viewer.addDragSupport(operations, transferTypes,
                new DragDataSource(PendingDragData.dragKeyPrefix, this::getSelectedPanes));

        // Starts with every AppWindow item enabled; resetToolbar later does the same.
        appWindow.enableAllItems();
    }

    /**
     * Node whose stats tooltip is open, or null when none is. It is set just before the tooltip is
     * made and cleared by the tooltip's dispose callback; the mouse move listener and
     * showStatsTooltip compare it by identity with the data of the row under the pointer.
     */
    private TreeNode hoveredNode = null;
    /**
     * Tooltip now on screen, or null. loadNodeStats compares it with the tooltip it was started
     * for, so that late results for an earlier tooltip are dropped.
     */
    t3.utils.gui.PopupTip statsTooltip = null;

    /**
     * Opens a stats tooltip for the tree node under the pointer, placed at the pointer's display
     * position. It returns early over empty space or over the node that already has a tooltip;
     * otherwise it closes the old tooltip before deciding whether the new node gets one.
     */
    void showStatsTooltip(MouseEvent event) {
        final TreeItem item = tree.getItem(new Point(event.x, event.y));

        // Over empty space an open tooltip is closed; with none open there is nothing to do.
        if (item == null) {
            if (hoveredNode != null) {
                closeStatsTooltip();
            }
            return;
        }

        final Object data = item.getData();
        if (hoveredNode == data) {
            // tooltip for this node is already open
            return;
        }

        // Closed before any new tooltip is made, so at most one exists, and so that moving from a
        // node to one without children also removes the old tooltip.
        closeStatsTooltip();

        if (data instanceof TreeNode) {
            TreeNode node = (TreeNode) data;
            // Only nodes whose hasChildren is true get a tooltip; for others the pane shows
            // nothing.
            if (node.hasChildren()) {
                // The control that has focus is noted before the popup opens, so that on Linux it
                // can be given focus again afterwards.
                Control focused = tree.getDisplay().getFocusControl();

                // hoveredNode must be set before loadNodeStats runs, because that method calls
                // getStats on it.
                hoveredNode = node;
                // The refresh callback asks the node again with refresh set to true. The dispose
                // callback clears hoveredNode and statsTooltip, so hovering the same node later
                // opens a new tooltip instead of being taken for the open one.
                statsTooltip = new t3.utils.gui.PopupTip(tree.toDisplay(event.x, event.y),
                        tree.getShell(), tree, () -> {
                    //on refresh
                    loadNodeStats(true);
                }, () -> {
                    //on dispose
                    hoveredNode = null;
                    statsTooltip = null;
                }, true);
                // Placeholder shown until the stats callback replaces the text.
                statsTooltip.setText("Retrieving stats ...");
                statsTooltip.setVisible(true);

                loadNodeStats(false);

                // Focus is handed back to the earlier control through an asynchronous call, after
                // the popup has been shown.
                if (OperatingSystem.isLinux() && focused != null) {
                    SwtUtils.asyncExecIfAlive(focused, focused::setFocus);
                }
            }
        }
    }

    /**
     * Asks hoveredNode for its stats and puts the text into the tooltip that was open when this
     * was called. The text is posted to the display thread with asyncExec and is dropped when the
     * tree is gone or another tooltip has replaced this one. Requires hoveredNode to be non-null.
     */
    private void loadNodeStats(boolean refresh) {
        final t3.utils.gui.PopupTip current = statsTooltip;
        hoveredNode.getStats(text -> {
            // Checked before getDisplay, since a disposed tree can no longer hand out its display.
            if (tree.isDisposed()) {
                return;
            }
            tree.getDisplay().asyncExec(() -> {
                // Example: node A's tooltip is still waiting for stats when the pointer moves to
                // B; A's tooltip is closed and statsTooltip becomes B's, so when A's text arrives
                // statsTooltip differs from current and the text is not put into B's tooltip.
                if (statsTooltip != current) {
                    // the stats belong to an earlier tooltip
                    return;
                }
                // Even when it is still the same tooltip, it may have been disposed, or the field
                // set to null by its dispose callback, before this runnable ran.
                if (statsTooltip != null && !statsTooltip.isDisposed()) {
                    statsTooltip.setText((String) text);
                }
            });
        }, refresh);
    }

    /**
     * Closes the open tooltip if there is one. The fields are not cleared here; that is left to
     * the on-dispose callback given in showStatsTooltip.
     */
    public void closeStatsTooltip() {
        if (statsTooltip != null) {
            statsTooltip.close();
        }
    }

    /**
     * Pastes the clipboard into the first selected node, taking the target database from the
     * node's type. Each branch first asks the matching get…MenuState method, so a paste the menu
     * would not offer, for example with several nodes selected or an empty clipboard, does nothing
     * here either.
     */
    public void paste() {
        Object object = getFirstSelected();
        if (object == null) {
            return;
        } else if (object instanceof DatabaseNode) {
            DatabaseNode node = (DatabaseNode) object;
            MenuState state = getDatabaseMenuState();
            if (!state.paste) {
                return;
            }

            // On a database node the clipboard parts are tried in a fixed order: a whole database,
            // then collections, buckets, views and system collections. Since every copy action
            // starts from a fresh ClipboardState, usually only one part is set. Example: after
            // copyCollectionsOfDatabaseNode root is set, so that database is copied into node;
            // after copyViews only views is set and the views branch runs.
            if (clipboard.hasRoot()) {
                appWindow.copyDatabase(clipboard.root, node);
            } else if (clipboard.hasCollections()) {
                appWindow.copyCollectionsAndViews(clipboard.collections, null, node);
            } else if (clipboard.hasBuckets()) {
                copyCollectionsInto(node);
            } else if (clipboard.hasViews()) {
                appWindow.copyCollectionsAndViews(null, clipboard.views, node);
            } else if (clipboard.hasSystemCollections()) {
                appWindow.copyCollectionsAndViews(clipboard.systemCollections, null, node);
            }
        } else if (object instanceof CollectionsNode) {
            // Folder nodes resolve to their database and paste only the clipboard part of their
            // own kind; anything else on the clipboard is ignored.
            DatabaseNode node = ((CollectionsNode) object).getDatabase();
            MenuState state = getCollectionsNodeMenuState();
            if (!state.paste) {
                return;
            }
            if (clipboard.hasCollections()) {
                appWindow.copyCollectionsAndViews(clipboard.collections, null, node);
            }
        } else if (object instanceof BucketsNode) {
            DatabaseNode node = ((BucketsNode) object).getDatabase();
            MenuState state = getBucketsNodeMenuState();
            if (!state.paste) {
                return;
            }
            if (clipboard.hasBuckets()) {
                copyCollectionsInto(node);
            }
        } else if (object instanceof ViewsNode) {
            DatabaseNode node = ((ViewsNode) object).getDatabase();
            MenuState state = getViewsNodeMenuState();
            if (!state.paste) {
                return;
            }
            if (clipboard.hasViews()) {
                appWindow.copyCollectionsAndViews(null, clipboard.views, node);
            }
        } else if (object instanceof SystemNode) {
            DatabaseNode node = ((SystemNode) object).getDatabase();
            MenuState state = getSystemNodeMenuState();
            if (!state.paste) {
                return;
            }
            if (clipboard.hasSystemCollections()) {
                appWindow.copyCollectionsAndViews(clipboard.systemCollections, null, node);
            }
        } else if (object instanceof CollectionNode) {
            CollectionNode node = (CollectionNode) object;
            MenuState state = getCollectionMenuState();
            if (!state.paste) {
                return;
            }
            // A collection target passes the copied collections and the node to copyCollections;
            // getCollectionMenuState only allows this when collections are the only thing on the
            // clipboard.
            appWindow.copyCollections(clipboard.collections, node);
        }
    }

    /**
     * Copies the ".files" and ".chunks" collections of the copied buckets into the given database.
     */
    private void copyCollectionsInto(DatabaseNode node) {
        // Each bucket is turned into its two backing collections, looked up by name on the
        // bucket's own database. Example: a bucket named fs yields the collections fs.files and
        // fs.chunks, added in that order.
        List<CollectionNode> copy = new ArrayList<CollectionNode>();
        for (BucketNode bucket : (List<BucketNode>) clipboard.buckets) {
            CollectionNode files = bucket.getDatabase().getCollection(bucket.getName() + ".files");
            CollectionNode chunks = bucket.getDatabase().getCollection(bucket.getName() + ".chunks");
            // If either collection is not found the whole bucket is skipped, so files and chunks
            // are always copied as a pair.
            if (files == null || chunks == null) {
                continue;
            }
            copy.add(files);
            copy.add(chunks);
        }
        // Nothing is sent to AppWindow when no bucket yielded a pair.
        if (copy.size() > 0) {
            appWindow.copyCollectionsAndViews(copy, null, node);
        }
    }

    /**
     * Dispatches on the type of the first selected node to the AppWindow drop method for that
     * type: collections, views, databases, indexes or buckets. Other types and an empty selection
     * do nothing, and a system collection takes the collection branch because it is a
     * CollectionNode.
     */
    final void openDefaultTab() {
        Object object = getFirstSelected();
        if (object == null) {
            return;
        } else if (object instanceof CollectionNode) {
            appWindow.dropSelected();
        } else if (object instanceof ViewNode) {
            appWindow.dropSelectedViews();
        } else if (object instanceof DatabaseNode) {
            appWindow.dropSelectedDatabases();
        } else if (object instanceof IndexNode) {
            appWindow.dropSelectedIndexes();
        } else if (object instanceof BucketNode) {
            appWindow.dropSelectedBuckets();
        }
    }

    /**
     * Only a selected collection, including a system collection, leads to AppWindow's
     * clearSelectedCollections; any other selection is ignored.
     */
    final void openCollectionView() {
        Object object = getFirstSelected();
        if (object instanceof CollectionNode) {
            appWindow.clearSelectedCollections();
        }
    }

    /**
     * Opens the stored functions tab only when the first selected node is a system collection
     * whose isSystemJs is true; every other selection does nothing.
     */
    public void openNodeTab() {
        Object object = getFirstSelected();
        if (object instanceof SystemCollectionNode) {
            SystemCollectionNode collectionNode = (SystemCollectionNode) object;
            if (collectionNode.isSystemJs()) {
                appWindow.openStoredFunctions(collectionNode);
            }
        }
    }

    /**
     * Runs the default action for the first selected node, if there is one.
     */
    @Override
    public void onTriggered() {
        Object object = getFirstSelected();
        if (object == null) {
            return;
        }
        activateItem(object);
    }

    /**
     * Runs the default action for the given tree item.
     */
    void activateItem(Object object) {
        if (object == null) {
            return;

        }
        // This branch must stay before the CollectionNode branch: a SystemCollectionNode is a
        // CollectionNode, as the call to openCollectionTab below shows, so it would otherwise skip
        // the stored functions and users or roles handling.
        if (object instanceof SystemCollectionNode) {
            SystemCollectionNode collectionNode = (SystemCollectionNode) object;
            if (collectionNode.isSystemJs()) {
                appWindow.openStoredFunctions(object);
            } else {
                // Opening system.users directly asks first. Choice 0 opens the users tab and
                // stops, choice 1 falls through to the default view below, and any other result,
                // such as the cancel button, stops. This prompt and the roles prompt pass the same
                // remember key, so an answer remembered for one is also used for the other.
                if (collectionNode.isUsers()) {
                    String message = "MongoDB discourages / disallows directly manipulating 'system.users'. Instead, "
                            + "it is highly recommended to use DataPilot's dedicated Users Tab to manage your users.";
                    int choice = t3.utils.gui.dialog.Dialogs.showRememberedChoice(tree.getShell(), "User Management",
                            message,
                            2, "system.users.direct_hotfix",
                            new String[] { "Open Users Tab", "Open directly", IDialogConstants.CANCEL_LABEL }, 0, 2);
                    if (choice == 0) {
                        appWindow.openUsersTab(collectionNode.getConnectionManager(), collectionNode.getDatabaseName());
                        return;
                    } else if (choice == 1) {
                        //continue with regular behavior
                    } else {
                        return;
                    }
                } else if (collectionNode.isRoles()) {
                    String message = "MongoDB discourages / disallows directly manipulating 'system.roles'. Instead, "
                            + "it is highly recommended to use DataPilot's dedicated Roles Tab to manage your roles.";
                    int choice = t3.utils.gui.dialog.Dialogs.showRememberedChoice(tree.getShell(), "Role Management",
                            message,
                            2, "system.users.direct_hotfix",
                            new String[] { "Open Roles Tab", "Open directly", IDialogConstants.CANCEL_LABEL }, 0, 2);
                    if (choice == 0) {
                        appWindow.openRolesTab(collectionNode.getConnectionManager(), collectionNode.getDatabaseName());
                        return;
                    } else if (choice == 1) {
                        //continue with regular behavior
                    } else {
                        return;
                    }
                }
                // Same dispatch as for plain collections. The aggregation and SQL actions read the
                // selection again through getSingleSelected, so with several nodes selected they
                // show their information dialog instead of opening a tab, while the IntelliShell
                // and collection tab actions use the node passed in.
                switch (AppSettings.getInstance().getDefaultCollectionView()) {
                case INTELLISHELL:
                    openIntelliShellFor(object);
                    break;
                case AGGREGATION_BUILDER:
                    openAggregationEditor();
                    break;
                case SQL:
                    openSqlTab();
                    break;
                default:
                    openCollectionTab(collectionNode);
                    break;
                }
            }
        } else if (object instanceof CollectionNode) {
            switch (AppSettings.getInstance().getDefaultCollectionView()) {
            case INTELLISHELL:
                openIntelliShellFor(object);
                break;
            case AGGREGATION_BUILDER:
                openAggregationEditor();
                break;
            case SQL:
                openSqlTab();
                break;
            default:
                openCollectionTab((CollectionNode) object);
                break;
            }
        } else if (object instanceof ViewNode) {
            switch (AppSettings.getInstance().getDefaultCollectionView()) {
            case INTELLISHELL:
                openIntelliShellFor(object);
                break;
            case AGGREGATION_BUILDER:
                openAggregationEditor();
                break;
            case SQL:
                openSqlTab();
                break;
            default:
                openViewTab((ViewNode) object);
                break;
            }
        } else if (object instanceof DatabaseNode || object instanceof ConnectionNode
                || object instanceof ReplicaSetNode
                || object instanceof DatabaseFolderNode) {
            // Container nodes are only expanded; no tab is opened for them.
            viewer.setExpandedState(object, true);
        } else if (object instanceof IndexNode) {
            // The _id index opens its properties; every other index opens the index tab.
            if (!((IndexNode) object).isIdIndex()) {
                appWindow.openIndexTab(object);
            } else {
                appWindow.openIndexProperties(object);
            }
        } else if (object instanceof ReplicaSetMemberNode) {
            // A replica set member opens an IntelliShell connected to that member alone; see
            // openIntelliShellFor.
            openIntelliShellFor(object);
        } else if (object instanceof BucketNode) {
            openGridFsTabFor(object);
        }
    }

    /**
     * Opens a collection or view tab for the first selected node. Any other selection shows an
     * information dialog and puts focus back on the tree so the user can pick a node with the
     * keyboard.
     */
    public void openCollectionOrView() {
        Object object = getFirstSelected();
        if (object instanceof CollectionNode) {
            openCollectionTab((CollectionNode) object);
        } else if (object instanceof ViewNode) {
            openViewTab((ViewNode) object);
        } else {
            t3.utils.gui.dialog.Dialogs.openInformation(tree.getShell(), "Open Collection",
                    "Please select a collection or view in the connection tree in the left-hand pane.");
            tree.setFocus();
        }
    }

    /**
     * Null and hidden nodes never open a tab. The tab is addressed by connection, database name
     * and collection name rather than by the node itself.
     */
    private void openCollectionTab(CollectionNode collectionNode) {
        if (collectionNode == null || collectionNode.isHidden()) {
            return;
        }
        MongoConnection connectionManager = collectionNode.getConnectionManager();
        appWindow.openCollectionView(connectionManager, collectionNode.getDatabaseName(), collectionNode.getName());
    }

    /**
     * Like openCollectionTab but uses AppWindow's split view; only plain or system collections are
     * accepted, and hidden ones are ignored.
     */
    public void openCollectionInNewWindow() {
        Object object = getFirstSelected();
        if (object instanceof CollectionNode) {
            CollectionNode collectionNode = (CollectionNode) object;
            if (collectionNode.isHidden()) {
                return;
            }

            MongoConnection connectionManager = collectionNode.getConnectionManager();
            appWindow.openCollectionViewSplit(connectionManager, collectionNode.getDatabaseName(),
                    collectionNode.getName());
        }
    }

    /**
     * Opens a view tab when the first selected node is a view; other selections are ignored.
     */
    public void openViewTabOfSelection() {
        Object selectedData = getFirstSelected();
        if (selectedData instanceof ViewNode) {
            openViewTab((ViewNode) selectedData);
        }
    }

    /**
     * Null and hidden views are ignored; the view is passed as its ViewInfo together with its
     * connection and database name.
     */
    private void openViewTab(ViewNode viewNode) {
        if (viewNode == null || viewNode.isHidden()) {
            return;
        }
        MongoConnection connectionManager = viewNode.getConnectionManager();
        appWindow.openViewTab(connectionManager, viewNode.getDatabaseName(), viewNode.getViewInfo());
    }

    /**
     * Acts only on a selected view, which it opens in the aggregation editor using its ViewInfo;
     * any other selection, buckets included, is ignored.
     */
    public void openBucketTab() {
        Object selectedData = getFirstSelected();
        if (selectedData instanceof ViewNode) {
            ViewNode viewNode = (ViewNode) selectedData;
            if (viewNode.isHidden()) {
                return;
            }
            MongoConnection connectionManager = viewNode.getConnectionManager();
            appWindow.openViewInAggregationEditor(connectionManager, viewNode.getDatabaseName(), viewNode.getViewInfo());
        }
    }

    /**
     * Resolves the single selected node to a (connection, database, collection) triple, falling
     * back step by step. Example: one collection users in database app gives (conn, app, users);
     * one database or any database child gives (conn, app, null); a server node gives (conn, null,
     * null). With nothing or several nodes selected each step sees null, so the result is null.
     */
    public MutableTriple getSelectedTarget() {
        MutableTriple targetOfSelection = getSelectedTargetOfSelection();
        if (targetOfSelection != null) {
            return targetOfSelection;
        }
        Pair dbPair = getSelectedDatabasePair();
        if (dbPair != null) {
            return new MutableTriple((MongoConnection) dbPair.getFirst(), (String) dbPair.getSecond(), null);
        }
        Object object = getSingleSelected();
        if (object instanceof TreeNode) {
            return new MutableTriple(((TreeNode) object).getConnectionManager(), null, null);
        }
        return null;
    }

    /**
     * Groups the collection and index targets of the whole selection by connection and returns the
     * first connection in selection order paired with its list of (database, collection) pairs;
     * other connections are left out, and null comes back when there are no targets. Example:
     * collection a on A, an index of collection b on A and collection c on B give (A, [(db, a),
     * (db, b)]).
     */
    public Pair getSelectedTargetPair() {
        List<MutableTriple> targets = getSelectedTargets();
        Map<MongoConnection, List<MutableTriple>> pairs = targets.stream()
                .collect(Collectors.groupingBy(target -> (MongoConnection) target.first));
        return targets.stream().map(target -> (MongoConnection) target.first).distinct()
                .findFirst().map(connection -> {
                    List<Pair> collections = pairs.get(connection).stream()
                            .map(pair -> new Pair(pair.second, pair.third)).collect(Collectors.toList());
                    return new Pair(connection, collections);
                }).orElse(null);
    }

    /**
     * Collection or index target of the single selected node, or null when none or several are
     * selected.
     */
    private MutableTriple getSelectedTargetOfSelection() {
        return toTarget(getSingleSelected());
    }

    /**
     * Targets of every selected collection or index, in selection order; nodes of other types are
     * skipped, so the list may be empty.
     */
    private List<MutableTriple> getSelectedTargets() {
        Object[] data = getSelectedData();
        List<MutableTriple> targets = new ArrayList<MutableTriple>();
        for (Object obj : data) {
            MutableTriple stats = toTarget(obj);
            if (stats != null) {
                targets.add(stats);
            }
        }
        return targets;
    }

    /**
     * Maps a collection to its own names and an index to the collection it belongs to; system
     * collections count as collections. Everything else, null included, gives null.
     */
    private MutableTriple toTarget(Object object) {
        if (object instanceof CollectionNode) {
            return new MutableTriple(((CollectionNode) object).getConnectionManager(),
                    ((CollectionNode) object).getDatabaseName(), ((CollectionNode) object).getName());
        } else if (object instanceof IndexNode) {
            return new MutableTriple(((IndexNode) object).getConnectionManager(),
                    ((IndexNode) object).getDatabaseName(), ((IndexNode) object).getCollectionName());
        }
        return null;
    }

    /**
     * Target triple of the single selected view, or null when the selection is anything else.
     */
    @SuppressWarnings("unused")
    private MutableTriple getSelectedViewTarget() {
        Object selectedData = getSingleSelected();
        if (selectedData instanceof ViewNode) {
            ViewNode viewNode = (ViewNode) selectedData;
            return new MutableTriple(viewNode.getConnectionManager(), viewNode.getDatabaseName(), viewNode.getName());
        }
        return null;
    }

    /**
     * Finds the database of the single selected node, either the node itself or the database of a
     * DatabaseChildNode, and returns it as (connection, database name); null when neither applies
     * or several nodes are selected.
     */
    private Pair getSelectedDatabasePair() {
        String dbName = null;
        DatabaseNode dbNode = null;
        Object selectedData = getSingleSelected();
        if (selectedData instanceof DatabaseNode) {
            dbNode = (DatabaseNode) selectedData;
        } else if (selectedData instanceof DatabaseChildNode) {
            dbNode = ((DatabaseChildNode) selectedData).getDatabase();
        }
        if (dbNode != null) {
            dbName = dbNode.getName();
            return new Pair(dbNode.getConnectionManager(), dbName);
        }
        return null;
    }

    /**
     * Delegates to AppWindow without passing any part of the selection.
     */
    public void startImport() {
        appWindow.importData();
    }

    /**
     * Exports the selection through AppWindow. A single server, collection or view takes a
     * shortcut; any other selection is gathered into (database, collection) pairs, a list of
     * database names or a whole server, validated along the way, and every validation failure is
     * thrown and shown in one error dialog.
     */
    public void export() {
        Object[] selected = getSelectedData();
        // Message for any selection that has no export form; several checks below throw it.
        String unsupported = "The current selection cannot be exported.";
        try {
            // An empty selection only gets a hint.
            if (ArrayUtils.isArrayNullOrEmpty(selected)) {
                t3.utils.gui.dialog.Dialogs.openInformation(appWindow.getShell(), "Export",
                        "Please select a server, database, collection, or view in the connection tree in the left-hand pane as export source.");
                return;
            }
            // Export must be allowed by the menu state of the first selected node's type; for most
            // types that flag comes from isSingleConnectionSelection, so mixed connections or any
            // index stop here.
            if (!getMenuState().exportData) {
                t3.utils.gui.dialog.Dialogs.openInformation(appWindow.getShell(), "Export",
                        "Please select a server, database, collection, or view in the connection tree in the left-hand pane as export source.");
                return;
            }
            // With one node, servers, collections and views are exported directly without the
            // grouping below.
            if (selected.length == 1) {
                if (selected[0] instanceof ConnectionNode) {
                    appWindow.exportData(((ConnectionNode) selected[0]).getConnectionManager(), (Collection) null,
                            (List) null);
                    return;
                }
                if (selected[0] instanceof CollectionNode) {
                    CollectionNode collection = (CollectionNode) selected[0];
                    appWindow.exportCollection(collection.getConnectionManager(), collection.getDatabaseName(),
                            collection.getName());
                    return;
                }
                if (selected[0] instanceof ViewNode) {
                    ViewNode view = (ViewNode) selected[0];
                    appWindow.exportCollection(view.getConnectionManager(), view.getDatabaseName(), view.getName());
                    return;
                }
            }
            // Linked sets and maps keep selection order, so databases and collections reach the
            // export in the order they were selected.
            MongoConnection connection = null;
            ConnectionNode serverNode = null;
            HashSet<DatabaseNode> databases = new LinkedHashSet<>();
            HashMap<String, List<String>> collectionsByDb = new LinkedHashMap<>();
            for (Object object : selected) {
                // Exceptions thrown in this loop are not propagated; the catch below shows them.
                if (object instanceof IndexNode) {
                    throw new Exception("Indices cannot be exported individually.");
                }
                if (!(object instanceof TreeNode)) {
                    throw new Exception(unsupported);
                }
                // The first node fixes the connection; every later node must have the identical
                // connection object.
                if (connection == null) {
                    connection = ((TreeNode) object).getConnectionManager();
                } else if (connection != ((TreeNode) object).getConnectionManager()) {
                    throw new Exception("Cannot export items from different servers.");
                }
                // At most one server node may be selected.
                if (object instanceof ConnectionNode) {
                    if (serverNode != null) {
                        throw new Exception("Cannot export items from different servers.");
                    }
                    serverNode = (ConnectionNode) object;
                } else if (object instanceof DatabaseNode) {
                    databases.add((DatabaseNode) object);
                } else if (object instanceof BucketsNode) {
                    // A Buckets folder must have its real children loaded; each bucket then adds
                    // its .chunks and .files collections to its database's list.
                    BucketsNode bucketsNode = (BucketsNode) object;
                    if (!bucketsNode.hasRealChildren()) {
                        throw new Exception("Please refresh " + bucketsNode.getDatabaseName() + " first.");
                    }
                    List<String> names = getOrCreateList(bucketsNode.getDatabaseName(), collectionsByDb);
                    for (BucketNode bucket : (List<BucketNode>) bucketsNode.getChildren()) {
                        names.add(bucket.getName() + ".chunks");
                        names.add(bucket.getName() + ".files");
                    }
                } else if (object instanceof DatabaseFolderNode) {
                    // A folder contributes the names of all its loaded children under its
                    // database, and must have them loaded first.
                    DatabaseFolderNode group = (DatabaseFolderNode) object;
                    if (!group.hasRealChildren()) {
                        throw new Exception("Please refresh " + group.getDatabaseName() + " first.");
                    }
                    List<String> names = getOrCreateList(group.getDatabaseName(), collectionsByDb);
                    for (GroupChildNode child : (List<GroupChildNode>) group.getChildren()) {
                        names.add(child.getName());
                    }
                } else if (object instanceof BucketNode) {
                    // Hidden buckets are skipped without an error.
                    BucketNode bucket = (BucketNode) object;
                    if (!bucket.isHidden()) {
                        List<String> names = getOrCreateList(bucket.getDatabaseName(), collectionsByDb);
                        names.add(bucket.getName() + ".chunks");
                        names.add(bucket.getName() + ".files");
                    }
                } else {
                    // Whatever is left must be a GroupChildNode; hidden ones are skipped and the
                    // rest add their own name to their database's list.
                    if (!(object instanceof GroupChildNode)) {
                        throw new Exception(unsupported);
                    }
                    GroupChildNode child = (GroupChildNode) object;
                    if (!child.isHidden()) {
                        getOrCreateList(child.getDatabaseName(), collectionsByDb).add(child.getName());
                    }
                }
            }
            // When any collections were named, selected databases are merged in as lists of all
            // their collections, so the export is always a list of (database, collection) pairs.
            // Example: database A and collection x of B give {B: [x]}, then A is added with all
            // its names, so (B, x) is followed by A's pairs. Had A.y been selected too, A's entry
            // [y] would be replaced by the full list and moved after B.
            if (collectionsByDb.size() > 0) {
                for (DatabaseNode database : databases) {
                    addAllCollectionsOf(database, collectionsByDb);
                }
                List<Pair> collections = new ArrayList<>();
                for (String dbName : collectionsByDb.keySet()) {
                    List<String> names = collectionsByDb.get(dbName);
                    if (names != null) {
                        for (String name : names) {
                            collections.add(new Pair(dbName, name));
                        }
                    }
                }
                appWindow.exportData(connection, null, collections);
            } else if (databases.size() > 0) {
                List<String> names = new ArrayList<>();
                for (DatabaseNode database : databases) {
                    names.add(database.getName());
                }
                appWindow.exportData(connection, names, null);
            } else {
                if (serverNode == null) {
                    throw new Exception(unsupported);
                }
                appWindow.exportData(serverNode.getConnectionManager(), (Collection) null, (List) null);
            }
        } catch (Exception e) {
            t3.utils.gui.dialog.Dialogs.showErrorWithException(appWindow.getShell(), "Export", "", e);
        }
    }

    /**
     * Returns the list stored for the database, creating and storing an empty one on first use, so
     * callers append to it and the map sees the change.
     */
    private List<String> getOrCreateList(String dbName, HashMap<String, List<String>> collectionsByDb) {
        List<String> names = collectionsByDb.get(dbName);
        if (names == null) {
            names = new ArrayList<>();
            collectionsByDb.put(dbName, names);
        }
        return names;
    }

    /**
     * Replaces the entry of the database with the names of all its collections, views, buckets and system
     * collections.
     */
    private void addAllCollectionsOf(DatabaseNode database, HashMap<String, List<String>> collectionsByDb)
            throws IllegalStateException {
        // All four child groups must already be loaded, otherwise the user is asked to refresh.
        // The old entry is removed before the new list is put, so in the LinkedHashMap that export
        // passes the database moves to the end instead of keeping its first position.
        if (database.hasCollections() && database.hasViews() && database.hasBuckets()
                && database.hasSystemCollections()) {
            collectionsByDb.remove(database.getName());
            List<String> names = new ArrayList<>();
            collectionsByDb.put(database.getName(), names);
            for (CollectionNode collection : (List<CollectionNode>) database.getCollectionsNode().getChildren()) {
                names.add(collection.getName());
            }
            for (ViewNode view : (List<ViewNode>) database.getViewsNode().getChildren()) {
                names.add(view.getName());
            }
            // Buckets contribute their two backing collections, chunks before files, as export
            // does.
            for (BucketNode bucket : (List<BucketNode>) database.getBucketsNode().getChildren()) {
                names.add(bucket.getName() + ".chunks");
                names.add(bucket.getName() + ".files");
            }
            for (SystemCollectionNode system : (List<SystemCollectionNode>) database.getSystemNode().getChildren()) {
                names.add(system.getName());
            }
            return;
        }
        throw new IllegalStateException("Please refresh or expand database '" + database.getName() + "' @ "
                + database.getServerName() + " first\nin order to read in the database's collections.");
    }

    /**
     * Opens the GridFS tab for the first selected node; nothing happens for an empty selection or
     * for types openGridFsTabFor ignores.
     */
    public void openGridFsTabForSelection() {
        Object object = getFirstSelected();
        if (object == null) {
            return;
        }
        openGridFsTabFor(object);
    }

    /**
     * A collection opens GridFS only when isRemovable is true, using its bucket name; a bucket
     * uses its own name. Hidden nodes and every other type are ignored.
     */
    private void openGridFsTabFor(Object object) {
        if (object instanceof CollectionNode) {
            CollectionNode collectionNode = (CollectionNode) object;
            if (collectionNode.isHidden()) {
                return;
            }
            MongoConnection connectionManager = collectionNode.getConnectionManager();
            if (collectionNode.isRemovable()) {
                appWindow.openGridFsTab(connectionManager, collectionNode.getDatabaseName(),
                        collectionNode.getBucketName());
            }
        } else if (object instanceof BucketNode) {
            BucketNode bucketNode = (BucketNode) object;
            if (bucketNode.isHidden()) {
                return;
            }
            appWindow.openGridFsTab(bucketNode.getConnectionManager(), bucketNode.getDatabaseName(),
                    bucketNode.getName());
        }
    }

    /**
     * Needs exactly one collection or view; with none or several selected the user gets a hint and
     * the tree gets focus back. The aggregation screen opens in AppWindow's main tab folder.
     */
    public void openAggregationEditor() {
        Object selectedData = getSingleSelected();
        if (selectedData instanceof CollectionNode || selectedData instanceof ViewNode) {
            GroupChildNode childNode = (GroupChildNode) selectedData;
            if (childNode.isHidden()) {
                return;
            }
            MongoConnection connectionManager = childNode.getConnectionManager();
            appWindow.openAggregationScreen(appWindow.tabFolder, connectionManager,
                    childNode.getDatabaseName(), childNode.getName());
        } else {
            t3.utils.gui.dialog.Dialogs.openInformation(tree.getShell(), "Aggregation Editor",
                    "Please select a collection or view in the connection tree in the left-hand pane.");
            tree.setFocus();
        }
    }

    /**
     * Opens the aggregation editor for the single selected collection or view and loads queryText
     * into it. The selection is read before openAggregationEditor runs, and the same conditions
     * are checked again afterwards so the script is applied only when a tab was opened.
     */
    public void openAggregationQuery(final String queryText) {
        Object selectedData = getSingleSelected();
        openAggregationEditor();
        if (!(selectedData instanceof CollectionNode || selectedData instanceof ViewNode)
                || ((GroupChildNode) selectedData).isHidden()) {
            return;
        }
        // the aggregation tab just opened is the last one
        AggregationComposite aggComposite = (AggregationComposite) appWindow.tabFolder
                .getAllItems()[appWindow.tabFolder.getAllItems().length - 1].getControl();
        // Errors while applying the script are only logged; the tab stays open either way.
        try {
            aggComposite.applyScriptText(null, queryText);
        } catch (Exception e) {
            Logger.error(e, "Cannot copy query to Aggregation Editor: ");
        }
    }

    /**
     * Takes the database for a map-reduce tab from a database, a database folder or a collection,
     * and a collection also becomes the initial collection. Any other selection gets a hint and
     * focus returns to the tree.
     */
    public void openMapReduce() {
        DatabaseNode node = null;
        String initialCollection = null;
        Object object = getFirstSelected();
        if (object instanceof DatabaseNode) {
            node = (DatabaseNode) object;
        } else if (object instanceof DatabaseFolderNode) {
            node = ((DatabaseFolderNode) object).getDatabase();
        } else if (object instanceof CollectionNode) {
            initialCollection = ((CollectionNode) object).getName();
            node = ((CollectionNode) object).getDatabase();
        } else {
            t3.utils.gui.dialog.Dialogs.openInformation(tree.getShell(), "Map-Reduce Tab",
                    "Please select a database, collection, or view in the connection tree in the left-hand pane.");
            tree.setFocus();
            return;
        }

        appWindow.openMapReduce(appWindow.tabFolder,
                node.getConnectionManager(), node.getName(),
                initialCollection, null, null, null);
    }

    /**
     * Opens an IntelliShell for the first selected node; with nothing selected the user gets a
     * hint instead.
     */
    public void openIntelliShell() {
        Object selectedData = getFirstSelected();
        if (selectedData == null) {
            t3.utils.gui.dialog.Dialogs.openInformation(tree.getShell(), "IntelliShell",
                    "Please select a server, database, collection, or view in the connection tree in the left-hand pane.");
            tree.setFocus();
            return;
        }
        openIntelliShellFor(selectedData);
    }

    /**
     * Works out the initial database and collection of the shell from the node type, and for
     * replica set members also the member to connect to. Data that is not a tree node is ignored.
     */
    private void openIntelliShellFor(Object object) {
        if (!(object instanceof TreeNode)) {
            return;
        }

        ConnectionDetailsConverters initialConnection = null;

        String initialDb = null;
        String initialCollection = null;
        TreeNode node = (TreeNode) object;
        MongoConnection connectionManager = node.getConnectionManager();
        // Collections and views preset both database and collection; databases and folders preset
        // only the database.
        if (node instanceof CollectionNode) {
            initialDb = ((CollectionNode) node).getDatabaseName();
            initialCollection = node.getName();
        } else if (node instanceof ViewNode) {
            initialDb = ((ViewNode) node).getDatabaseName();
            initialCollection = node.getName();
        } else if (node instanceof DatabaseNode) {
            initialDb = node.getName();
        } else if (node instanceof ConnectionNode) {
            ConnectionNode serverNode = (ConnectionNode) node;
            if (serverNode.getDatabase("test") != null) {
                initialDb = "test";
            } else {
                List<DatabaseNode> databases = serverNode.getDatabases();
                if (databases.size() > 0) {
                    initialDb = databases.get(0).getName();
                }
            }
        } else if (node instanceof ReplicaSetMemberNode) {
            // The member's server becomes the direct connection target. The member's grandparent
            // is taken as its server node, so members must sit two levels below a ConnectionNode
            // for the cast to hold.
            ReplicaSetMemberNode n = (ReplicaSetMemberNode) node;
            // use same initialization of database name as at ConnectionNode
            initialConnection = n.getServer();
            Logger.debug("Opening IntelliShell to replica member {0}", initialConnection);
            ConnectionNode serverNode = (ConnectionNode) node.getParent().getParent();
            if (serverNode.getDatabase("test") != null) {
                initialDb = "test";
            } else {
                List<DatabaseNode> databases = serverNode.getDatabases();
                if (databases.size() > 0) {
                    initialDb = databases.get(0).getName();
                }
            }
        } else if (node instanceof DatabaseFolderNode) {
            initialDb = ((DatabaseFolderNode) node).getDatabaseName();
        } else if (node instanceof IndexNode) {
            // An index presets its database and collection only when it has a database.
            IndexNode index = (IndexNode) node;
            if (index.getDatabase() != null) {
                initialDb = index.getDatabase().getName();
                initialCollection = index.getCollectionName();
            }
        } else if (node instanceof BucketNode) {
            initialDb = ((BucketNode) node).getDatabaseName();
        }

        // A member shell gets connection info built from the connection's own, with the member's
        // address as the only server and single cluster mode, plus a supplier of the node's color;
        // other shells pass null for both suppliers.
        if (initialConnection != null) {
            // The shell connects directly to the member, with the settings of its connection.
            final MongoConnectionInfo member = new MongoConnectionInfo(connectionManager.getConnectionInfo());
            member.setServerStrings(new String[] { initialConnection.getAddressString() });
            member.setClusterConnectionMode(ClusterConnectionMode.SINGLE);
            appWindow.openIntelliShell(appWindow.tabFolder, connectionManager, initialDb,
                    initialCollection, () -> member, node::getColor);
        } else {
            appWindow.openIntelliShell(appWindow.tabFolder,
                    connectionManager, initialDb, initialCollection, null, null);
        }

    }

    /**
     * Opens an SQL tab for a single collection or view with that collection preset, or for a
     * database folder or database with only the database preset. Several selected nodes or other
     * types give a hint and return focus to the tree.
     */
    public void openSqlTab() {
        Object selectedData = getSingleSelected();
        if (selectedData instanceof CollectionNode || selectedData instanceof ViewNode) {
            GroupChildNode childNode = (GroupChildNode) selectedData;
            if (childNode.isHidden()) {
                return;
            }
            appWindow.openSqlTab(appWindow.tabFolder,
                    childNode.getConnectionManager(), childNode.getDatabaseName(), childNode.getName());
        } else if (selectedData instanceof DatabaseFolderNode) {
            DatabaseFolderNode groupNode = (DatabaseFolderNode) selectedData;
            appWindow.openSqlTab(appWindow.tabFolder, groupNode.getConnectionManager(),
                    groupNode.getDatabaseName(), null);
        } else if (selectedData instanceof DatabaseNode) {
            DatabaseNode databaseNode = (DatabaseNode) selectedData;
            appWindow.openSqlTab(appWindow.tabFolder, databaseNode.getConnectionManager(),
                    databaseNode.getName(), null);
        } else {
            t3.utils.gui.dialog.Dialogs.openInformation(tree.getShell(), "SQL Tab",
                    "Please select a database, collection, or view in the connection tree in the left-hand pane.");
            tree.setFocus();
        }
    }

    /**
     * Applies the panel settings of a fresh ResultFlags to the toolbar, then enables all AppWindow
     * items; the items end up enabled whether or not anything is selected.
     */
    public void resetToolbar() {
        appWindow.applyPanelSettings(appWindow.getToolbar(), new ResultFlags().build());

        if (ArrayUtils.isArrayNullOrEmpty(getSelectedData())) {
            appWindow.enableAllItems();
        } else {
            appWindow.enableAllItems();
        }
    }

    /**
     * True if all selected items are tree nodes of the same connection and none of them is an index.
     */
    private boolean isSingleConnectionSelection() {
        // Example: a collection and a database on connection A give true; adding a node on B gives
        // false when B is reached; adding any index gives false. Connections are compared by
        // identity.
        Object[] data = getSelectedData();
        if (data == null || data.length == 0) {
            return false;
        }
        MongoConnection connection = null;
        for (Object obj : data) {
            if (!(obj instanceof TreeNode)) {
                return false;
            } else {
                TreeNode node = (TreeNode) obj;
                if (connection == null) {
                    connection = node.getConnectionManager();
                }
                if (connection != node.getConnectionManager()) {
                    return false;
                }
                if (node instanceof IndexNode) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Get the menu state for the type of the first selected item.
     */
    public MenuState getMenuState() {
        // The MenuState made here is returned only for types with no branch below, such as
        // ReplicaSetNode, so for those no flag is set by this method.
        MenuState menu = new MenuState();

        Object object = getFirstSelected();

        if (object instanceof ConnectionNode) {
            return getServerMenuState();
        } else if (object instanceof DatabaseNode) {
            return getDatabaseMenuState();
        } else if (object instanceof SystemNode) {
            return getSystemNodeMenuState();
        } else if (object instanceof SystemCollectionNode) {
            // SystemCollectionNode is tested before CollectionNode because it is a subtype and
            // would otherwise get the plain collection state.
            return getSystemCollectionMenuState();
        } else if (object instanceof CollectionsNode) {
            return getCollectionsNodeMenuState();
        } else if (object instanceof CollectionNode) {
            return getCollectionMenuState();
        } else if (object instanceof IndexNode) {
            return getIndexMenuState();
        } else if (object instanceof BucketsNode) {
            return getBucketsNodeMenuState();
        } else if (object instanceof BucketNode) {
            return getBucketMenuState();
        } else if (object instanceof ViewsNode) {
            return getViewsNodeMenuState();
        } else if (object instanceof ViewNode) {
            return getViewMenuState();
        } else if (object instanceof ReplicaSetMemberNode) {
            return getReplicaMenuState();
        }

        return menu;
    }

    /**
     * Get the MenuState for a DatabaseNode.
     */
    public MenuState getDatabaseMenuState() {
        // Flags for a selection whose first node is a database. Most actions need exactly one
        // database, everything on one connection and no other node type; copying names and
        // dropping also work for several databases.
        MenuState menu = new MenuState();

        List<DatabaseNode> nodes = new ArrayList<>();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menu;
        }
        MongoConnection conn = null;
        // conn ends as the connection of the last tree node in the selection; it is only read for
        // the version check below, after nodes has proved non-empty.
        for (Object object : objects) {
            if (object instanceof TreeNode) {
                conn = ((TreeNode) object).getConnectionManager();
            }
        }
        // database is true when the selected tree nodes use at most one connection; dbErr stays
        // true only while every selected item is a database.
        boolean database = allSameConnection(objects);
        boolean dbErr = true;
        for (Object object : objects) {
            if (object instanceof DatabaseNode) {
                DatabaseNode dbNode = (DatabaseNode) object;
                nodes.add(dbNode);
                if (dbNode.isExternal()) {
                    menu.external = true;
                }
            } else if (object instanceof IndexNode) {
                return menu;
            } else {
                dbErr = false;
            }
        }

        if (nodes.size() == 0) {
            return menu;
        }

        // Example: two databases on one connection give drop, copyNames and multiple true, while
        // single-database items such as IntelliShell, copy and refresh stay false.
        menu.intelliShell = database && dbErr && nodes.size() == 1;
        menu.sql = database && dbErr && nodes.size() == 1;
        menu.copy = database && dbErr && nodes.size() == 1;
        menu.copyNames = dbErr;
        // Paste also needs something on the clipboard; which part gets pasted is decided in paste.
        menu.paste = database && dbErr && nodes.size() == 1 && !clipboard.isEmpty();
        menu.exportData = isSingleConnectionSelection();
        menu.importData = database && dbErr && nodes.size() == 1;
        menu.drop = database && dbErr;
        menu.add = database && dbErr && nodes.size() == 1;
        // Adding a view needs the add conditions and a server of version 3.3 or later.
        menu.addView = menu.add && conn.isVersionAtLeast(3, 3);
        // One assignment sets both manageUsers and manageRoles to the single-database condition.
        menu.manageRoles = menu.manageUsers = database && dbErr && nodes.size() == 1;
        menu.storedFunctions = database && dbErr && nodes.size() == 1;
        menu.dbStats = database && dbErr && nodes.size() == 1;
        menu.collectionStats = database && dbErr && nodes.size() == 1;
        menu.currentOperations = database && dbErr && nodes.size() == 1;
        menu.serverInfo = database && dbErr && nodes.size() == 1;
        menu.compare = database && dbErr && nodes.size() == 1;
        menu.refresh = database && dbErr && nodes.size() == 1;

        menu.multiple = nodes.size() > 1;

        return menu;
    }

    /**
     * Adds the database context menu items in a fixed order, each only when its flag is set. Items
     * that change data, such as copy, import, drop and add, stay visible for external databases
     * but are disabled.
     */
    private void buildDatabaseMenu(final Menu parent) {
        final MenuState menu = getDatabaseMenuState();

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new OpenIntelliShellListener(this));
        }

        if (menu.sql) {
            final MenuItem miFindByQuery = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miFindByQuery.setText("Open SQL");
            miFindByQuery.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            miFindByQuery.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
            miFindByQuery.addSelectionListener(new SqlTabSelectionListener(this));
        }

        // One separator after the open group, only when that group has an item.
        if (menu.intelliShell || menu.sql) {
            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.copy) {
            //copy all collections
            final t3.utils.gui.ActionMenuItem miCopy = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miCopy.applyBlankImage();

            miCopy.setText("&Copy All Collections/Views/Buckets");
            miCopy.setAccelerator(SWT.MOD1 + 'C');
            miCopy.setEnabled(!menu.external);
            miCopy.addSelectionListener(new DatabaseCopyListener(this));
        }

        if (menu.copyNames) {
            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesListener(this));
        }

        if (menu.paste) {
            t3.utils.gui.ActionMenuItem paste = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            paste.applyBlankImage();

            paste.setText("&Paste " + clipboard.toString());
            paste.setAccelerator(SWT.MOD1 + 'V');

            paste.setEnabled(!clipboard.isEmpty());
            paste.addSelectionListener(new PasteActionListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem exportCollections = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportCollections.applyBlankImage();
            exportCollections.setText("&Export Collections...");
            exportCollections.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.importData) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();

            item.setText("&Import Collections...");
            item.setEnabled(!menu.external);
            item.addSelectionListener(new TreeImportCollectionsListener(this));
        }

        // The SQL migration submenu sits after import, with a separator before it and none after.
        addSqlMigrationMenu(parent, menu, /* withSep: */ true, /* atEnd: */ false);

        if (menu.drop) {
            new MenuItem(parent, SWT.SEPARATOR);

            final t3.utils.gui.ActionMenuItem miDrop = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miDrop.applyBlankImage();
            miDrop.setText("&Drop " + TextUtils.pluralizeIf("Database", !menu.multiple));
            miDrop.setEnabled(!menu.external);
            miDrop.setAccelerator(SWT.DEL);
            miDrop.addSelectionListener(new DatabaseDropListener(this));
        }

        // The add group is framed by separators and holds collection, optional view and GridFS
        // bucket items.
        if (menu.add) {
            new MenuItem(parent, SWT.SEPARATOR);

            final t3.utils.gui.ActionMenuItem addCollection = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            addCollection.applyBlankImage();
            addCollection.setText("Add &Collection...");
            addCollection.setEnabled(!menu.external);
            addCollection.addSelectionListener(new CreateCollectionSelectionListener(this));

            if (menu.addView) {
                final t3.utils.gui.ActionMenuItem addView = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
                addView.applyBlankImage();
                addView.setText("Add &View...");
                addView.setEnabled(!menu.external);
                addView.addSelectionListener(new AddViewSelectionListener(this));
            }

            final t3.utils.gui.ActionMenuItem addGridFsBucket = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            addGridFsBucket.applyBlankImage();
            addGridFsBucket.setText("Add GridFS &Bucket...");
            addGridFsBucket.setEnabled(!menu.external);
            addGridFsBucket.addSelectionListener(new DatabaseAddBucketListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.manageUsers) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.applyBlankImage();
            item.setText("Manage &Users");
            item.addSelectionListener(new UsersTabSelectionListener(this));
        }

        if (menu.manageRoles) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.applyBlankImage();
            item.setText("Ma&nage Roles");
            item.setEnabled(!menu.external);
            item.addSelectionListener(new RolesTabSelectionListener(this));
        }

        if (menu.storedFunctions) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.applyBlankImage();
            item.setText("Add / Edit Stored Functions");
            item.addSelectionListener(new StoredFunctionsListener(this));
            item.setEnabled(!menu.external);

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.dbStats) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("D&B Statistics");
            item.applyBlankImage();
            item.setEnabled(!menu.external);
            item.addSelectionListener(new StatsForDatabaseSelectionListener(this));
        }

        if (menu.collectionStats) {
            final t3.utils.gui.ActionMenuItem miServerStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miServerStats.setText("Collection S&tatistics");
            miServerStats.applyBlankImage();
            miServerStats.setEnabled(!menu.external);
            miServerStats.addSelectionListener(new AllStatsSelectionListener(this));
        }

        if (menu.currentOperations) {
            final t3.utils.gui.ActionMenuItem miCurrentStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCurrentStats.setText("Current &Operations");
            miCurrentStats.applyBlankImage();
            miCurrentStats.setEnabled(!menu.external);
            miCurrentStats.addSelectionListener(new ShowSelectionListener(this));
        }

        // Server info is added as a cascade built from the first selected node's connection; see
        // addServerInfoMenu.
        if (menu.serverInfo) {
            addServerInfoMenu(parent);

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.compare) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("Co&mpare To...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            item.addSelectionListener(new DatabaseCompareListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.refresh) {
            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new OpenSelectionMenuListener(this));
        }
    }

    /**
     * Get the MenuState for a CollectionNode.
     */
    public MenuState getCollectionMenuState() {
        // Flags for a selection whose first node is a plain collection. coll stays true only while
        // every item is a plain collection: a system collection, which is also a CollectionNode,
        // or any other type clears it, and an index empties the menu.
        MenuState menuState = new MenuState();

        List<CollectionNode> nodes = new ArrayList<>();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }
        MongoConnection conn = null;
        for (Object object : objects) {
            if (object instanceof TreeNode) {
                conn = ((TreeNode) object).getConnectionManager();
            }
        }
        boolean con = allSameConnection(objects);
        // parent also needs every selected database child to share one database; copying is only
        // offered then, matching copyCollections, which rejects collections from two databases.
        boolean parent = con && allSameCollectionParent(objects);
        boolean coll = true;
        for (Object object : objects) {
            // Checked before CollectionNode so system collections count as foreign instead of
            // being added to nodes.
            if (object instanceof SystemCollectionNode) {
                coll = false;
            } else if (object instanceof CollectionNode) {
                nodes.add((CollectionNode) object);
            } else if (object instanceof IndexNode) {
                return menuState;
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        if (conn == null) {
            return menuState;
        }

        menuState.intelliShell = con && coll && nodes.size() == 1;
        menuState.open = con && coll && nodes.size() == 1;
        menuState.sql = menuState.open;
        menuState.aggregation = menuState.open;
        menuState.mapReduce = menuState.open;
        menuState.rename = con && coll && nodes.size() == 1;
        // GridFS opens only for a single collection whose isRemovable is true, the same test
        // openGridFsTabFor applies.
        menuState.gridFs = menuState.open && nodes.get(0).isRemovable();
        menuState.copy = parent && coll;
        menuState.copyNames = coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = con && coll && nodes.size() == 1;
        menuState.drop = menuState.clear = con && coll;
        menuState.addIndex = con && coll && nodes.size() == 1;
        // The validator item also needs isStatsSupported on the collection.
        menuState.validator = con && coll && nodes.size() == 1 && nodes.get(0).isStatsSupported();
        // Adding a view needs a server of version 3.3 or later.
        menuState.addView = con && coll && nodes.size() == 1 && conn.isVersionAtLeast(3, 3);
        menuState.collectionStats = con && coll && nodes.size() == 1;
        menuState.currentOperations = con && coll && nodes.size() == 1;
        menuState.serverInfo = con && coll && nodes.size() == 1;
        menuState.compare = con && coll;
        menuState.analyzeSchema = con && coll && nodes.size() == 1;
        menuState.refreshCollection = con && coll && nodes.size() == 1;

        menuState.collectionStats = con && coll && nodes.size() == 1;
        menuState.serverInfo = con && coll && nodes.size() == 1;

        menuState.multiple = nodes.size() > 1;

        // pasting onto a collection is only possible with copied collections
        boolean canPaste = (!clipboard.hasRoot() && !clipboard.hasBuckets() && !clipboard.hasSystemCollections()
                && !clipboard.hasViews() && clipboard.collections.size() > 0);
        // Example: after copyCollections the clipboard holds only collections, so paste is offered
        // on one plain collection; after copyCollectionsOfDatabaseNode root is set and it is not.
        menuState.paste = !menuState.multiple && coll && canPaste;

        return menuState;
    }

    /**
     * Shows in {@code CollectionNode} contexts.
     */
    private void buildCollectionMenu(final Menu parent) {
        // Builds the collection menu. The open, IntelliShell, SQL and aggregation items each get
        // Enter as accelerator when they match the default collection view setting, the same
        // setting activateItem uses.
        MenuState menu = getCollectionMenuState();

        if (menu.gridFs) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("&Open GridFS View");
            item.applyBlankImage();
            item.addSelectionListener(new TreeOpenGridFsViewListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.open) {
            //Open the tab
            final t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miBrowse.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
            miBrowse.setText("&Open Collection Tab");
            miBrowse.setAccelerator(SWT.F10);
            miBrowse.addSelectionListener(new CollectionOrViewSelectionListener(this));

            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.COLLECTION_VIEW) {
                miBrowse.setAccelerator(SWT.CR);
            }

            // The collection tab item is the menu's default item.
            parent.setDefaultItem(miBrowse);

            final t3.utils.gui.ActionMenuItem customPageSize = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            customPageSize.applyBlankImage();
            String addText = "Open Collection With Custom &Page Size...";
            customPageSize.setText(addText);
            customPageSize.addSelectionListener(new CollectionPageSizeListener(this));
        }

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new IntelliShellSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.INTELLISHELL) {
                miLaunch.setAccelerator(SWT.CR);
            }
        }

        if (menu.sql) {
            final MenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("Open SQL");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
            item.addSelectionListener(new SqlTabSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }

        if (menu.aggregation) {
            final t3.utils.gui.ActionMenuItem miAggregationFramework = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miAggregationFramework.setText("Open &Aggregation Screen");
            miAggregationFramework.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/aggregation.png"));
            miAggregationFramework.setAccelerator(SWT.F4);
            miAggregationFramework.addSelectionListener(new CollectionAggregationListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.AGGREGATION_BUILDER) {
                miAggregationFramework.setAccelerator(SWT.CR);
            }
        }

        if (menu.mapReduce) {
            final t3.utils.gui.ActionMenuItem miMapReduce = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miMapReduce.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
            miMapReduce.setText("Open &Map-Reduce");
            miMapReduce.setAccelerator(SWT.MOD1 | 'M');
            miMapReduce.addSelectionListener(new CollectionMapReduceListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        // Set by any item of the export, import, copy, names and paste group, so a separator
        // follows that group only when it has items.
        boolean anySection = false;

        if (menu.exportData) {
            anySection = true;

            final t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export " + TextUtils.pluralizeIf("Collection", !menu.multiple) + "...");
            exportAll.addSelectionListener(new CollectionExportListener(this));
        }

        if (menu.importData) {
            anySection = true;

            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("&Import Data...");
            item.applyBlankImage();
            item.addSelectionListener(new CollectionImportListener(this));
        }

        if (menu.copy) {
            anySection = true;

            final t3.utils.gui.ActionMenuItem miCopy = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miCopy.applyBlankImage();
            miCopy.setText("&Copy " + TextUtils.pluralizeIf("Collection", !menu.multiple));
            miCopy.setAccelerator(SWT.MOD1 + 'C');
            miCopy.addSelectionListener(new CollectionCopyListener(this));
        }

        if (menu.copyNames) {
            anySection = true;

            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesSelectionListener(this));
        }

        if (menu.paste) {
            anySection = true;

            t3.utils.gui.ActionMenuItem menuItem = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            menuItem.applyBlankImage();

            menuItem.setText("&Paste " + clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 'V');
            menuItem.addSelectionListener(new CollectionPasteListener(this));
        }

        if (anySection) {
            new MenuItem(parent, SWT.SEPARATOR);
        }

        // Migration submenu with no leading separator and a trailing one.
        addSqlMigrationMenu(parent, menu, /* withSep: */ false, /* atEnd: */ true);

        if (menu.rename) {
            final t3.utils.gui.ActionMenuItem miRename = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miRename.setText("Rena&me Collection...");
            miRename.applyBlankImage();
            miRename.addSelectionListener(new CollectionRenameListener(this));
        }

        if (menu.clear) {
            final t3.utils.gui.ActionMenuItem miClear = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miClear.setText("C&lear " + TextUtils.pluralizeIf("Collection", !menu.multiple));
            miClear.applyBlankImage();
            miClear.setAccelerator(SWT.CTRL | SWT.DEL);
            miClear.addSelectionListener(new CollectionClearListener(this));
        }

        if (menu.drop) {
            final t3.utils.gui.ActionMenuItem miDrop = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miDrop.setText("D&rop " + TextUtils.pluralizeIf("Collection", !menu.multiple));
            miDrop.applyBlankImage();
            miDrop.setAccelerator(SWT.DEL);
            miDrop.addSelectionListener(new DeleteCollectionsSelectionListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.addIndex) {
            final t3.utils.gui.ActionMenuItem miAdd = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miAdd.setText("Add Inde&x...");
            miAdd.applyBlankImage();
            miAdd.addSelectionListener(new CollectionAddIndexListener(this));
        }

        if (menu.validator) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("Add/Edit &Validator...");
            item.applyBlankImage();
            item.addSelectionListener(new CollectionValidatorListener(this));
        }

        if (menu.addView) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("Add Vie&w Here...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            item.addSelectionListener(new CollectionAddViewListener(this));
        }

        // Unconditional separator before the schema, compare and statistics items.
        new MenuItem(parent, SWT.SEPARATOR);

        // Schema analysis is also hidden unless JavaFX is enabled in the settings.
        if (menu.analyzeSchema && AppSettings.getInstance().isJavaFxEnabled()) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Analyze Schema...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            item.addSelectionListener(new CollectionSchemaListener(this));
        }

        if (menu.compare) {
            final t3.utils.gui.ActionMenuItem miSchema = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miSchema.setText("Co&mpare To...");
            miSchema.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            miSchema.addSelectionListener(new CollectionCompareListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.currentOperations) {
            final t3.utils.gui.ActionMenuItem miCurrentStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCurrentStats.setText("Current &Operations");
            miCurrentStats.applyBlankImage();
            miCurrentStats.addSelectionListener(new ShowInTabSelectionListener(this));
        }

        if (menu.collectionStats) {
            final t3.utils.gui.ActionMenuItem miCollectionStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCollectionStats.setText("Collection S&tatistics");
            miCollectionStats.applyBlankImage();
            miCollectionStats.addSelectionListener(new TreeCollectionStatsListener(this));
        }

        if (menu.serverInfo) {
            addServerInfoMenu(parent);

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.refreshCollection) {
            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new CollectionRefreshListener(this));
        }
    }

    /**
     * Get the MenuState for a ViewNode.
     */
    public MenuState getViewMenuState() {
        // Flags for a selection whose first node is a view. coll needs every selected item to be a
        // view, single also needs one connection and exactly one view, and copying needs all views
        // in one database, matching copyViews.
        MenuState menuState = new MenuState();

        List<ViewNode> nodes = new ArrayList<>();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        boolean con = allSameConnection(objects);
        boolean parent = con && allSameCollectionParent(objects);
        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof ViewNode) {
                nodes.add((ViewNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        boolean single = con && coll && nodes.size() == 1;
        menuState.intelliShell = single;
        menuState.edit = single;
        menuState.open = single;
        menuState.aggregation = menuState.open;
        menuState.sql = menuState.open;
        menuState.rename = single;
        menuState.copyNames = coll;
        menuState.copy = parent && coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = single;

        menuState.addView = single;
        menuState.drop = menuState.clear = con && coll;

        menuState.collectionStats = single;
        menuState.currentOperations = single;
        menuState.serverInfo = single;
        menuState.analyzeSchema = single;
        menuState.serverInfo = single;

        menuState.multiple = nodes.size() > 1;

        return menuState;
    }

    /**
     * Shows in {@code ViewNode} contexts.
     */
    private void buildViewMenu(final Menu parent) {
        // Builds the view menu in the pattern of the collection menu, with view labels and
        // listeners plus edit, rename and drop items.
        MenuState menu = getViewMenuState();
        if (menu.open) {
            //Open the tab
            final t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miBrowse.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
            miBrowse.setText("&Open View Tab");
            miBrowse.setAccelerator(SWT.F10);
            miBrowse.addSelectionListener(new CollectionOrViewSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.COLLECTION_VIEW) {
                miBrowse.setAccelerator(SWT.CR);
            }

            parent.setDefaultItem(miBrowse);

            final t3.utils.gui.ActionMenuItem customPageSize = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            customPageSize.applyBlankImage();
            String addText = "Open &View With Custom Page Size...";
            customPageSize.setText(addText);
            customPageSize.addSelectionListener(new CollectionPageSizeListener(this));
        }

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new IntelliShellMenuSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.INTELLISHELL) {
                miLaunch.setAccelerator(SWT.CR);
            }
        }

        if (menu.sql) {
            final MenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("Open SQL");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
            item.addSelectionListener(new SqlTabSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }

        if (menu.aggregation) {
            final t3.utils.gui.ActionMenuItem miAggregationFramework = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miAggregationFramework.setText("Open &Aggregation Screen");
            miAggregationFramework.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/aggregation.png"));
            miAggregationFramework.setAccelerator(SWT.F4);
            miAggregationFramework.addSelectionListener(new CollectionAggregationListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.AGGREGATION_BUILDER) {
                miAggregationFramework.setAccelerator(SWT.CR);
            }

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.exportData) {
            final t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export " + TextUtils.pluralizeIf("View", !menu.multiple) + "...");
            exportAll.addSelectionListener(new ExportToolSelectionListener(this));
        }

        if (menu.copy) {
            final t3.utils.gui.ActionMenuItem miCopy = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miCopy.applyBlankImage();
            miCopy.setText("&Copy " + TextUtils.pluralizeIf("View", !menu.multiple));
            miCopy.setAccelerator(SWT.MOD1 + 'C');
            miCopy.addSelectionListener(new ViewCopyListener(this));
        }

        if (menu.copyNames) {
            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesMenuSelectionListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.edit) {
            final t3.utils.gui.ActionMenuItem miEdit = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miEdit.applyBlankImage();
            miEdit.setText("&Edit View");
            miEdit.addSelectionListener(new ViewEditListener(this));
        }

        if (menu.rename) {
            final t3.utils.gui.ActionMenuItem miRename = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miRename.setText("Rena&me View...");
            miRename.applyBlankImage();
            miRename.addSelectionListener(new ViewRenameListener(this));
        }

        if (menu.drop) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("D&rop " + TextUtils.pluralizeIf("View", !menu.multiple));
            item.applyBlankImage();
            item.setAccelerator(SWT.DEL);
            item.addSelectionListener(new ViewDropListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.addView) {
            final t3.utils.gui.ActionMenuItem miAdd = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miAdd.setText("Add Vie&w Here...");
            miAdd.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            miAdd.addSelectionListener(new ViewAddViewListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.analyzeSchema && AppSettings.getInstance().isJavaFxEnabled()) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Analyze Schema...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            item.addSelectionListener(new CollectionSchemaListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.currentOperations) {
            final t3.utils.gui.ActionMenuItem miCurrentStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCurrentStats.setText("Current &Operations");
            miCurrentStats.applyBlankImage();
            miCurrentStats.addSelectionListener(new ListenerAction(this));
        }

        if (menu.serverInfo) {
            addServerInfoMenu(parent);

            new MenuItem(parent, SWT.SEPARATOR);
        }
    }

    /**
     * Get MenuState for {@code BucketNode} contexts.
     */
    public MenuState getBucketMenuState() {
        // Flags for a selection whose first node is a GridFS bucket; single needs one connection
        // and exactly one bucket, and copying needs one database, matching copyBuckets.
        MenuState menuState = new MenuState();

        List<BucketNode> nodes = new ArrayList<>();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        boolean con = allSameConnection(objects);
        boolean parent = con && allSameCollectionParent(objects);
        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof BucketNode) {
                nodes.add((BucketNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        boolean single = con && coll && nodes.size() == 1;
        menuState.intelliShell = single;
        menuState.sql = single;
        menuState.gridFs = single;
        menuState.copy = parent && coll;
        menuState.copyNames = coll;
        menuState.paste = single && clipboard.hasViews();
        menuState.exportData = isSingleConnectionSelection();
        menuState.drop = menuState.clear = con && coll;

        menuState.serverInfo = single;

        menuState.multiple = nodes.size() > 1;

        return menuState;
    }

    /**
     * Shows in {@code BucketNode} contexts.
     */
    private void buildBucketMenu(final Menu parent) {
        // The GridFS item is the default item and shows Enter as its accelerator.
        MenuState menu = getBucketMenuState();

        if (menu.gridFs) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Open GridFS View");
            item.addSelectionListener(new TreeOpenGridFsViewListener(this));
            item.setAccelerator(SWT.CR);
            parent.setDefaultItem(item);
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            String bucket = TextUtils.pluralizeIf("Bucket", !menu.multiple);
            item.setText("&Export " + bucket + "...");
            item.addSelectionListener(new BucketExportListener(this));
        }

        if (menu.copy) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            String bucket = TextUtils.pluralizeIf("Bucket", !menu.multiple);
            item.setText("&Copy " + bucket);
            item.setAccelerator(SWT.MOD1 + 'C');
            item.addSelectionListener(new BucketCopyListener(this));
        }

        if (menu.copyNames) {
            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new ConnectionSelection(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.drop) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            String bucket = TextUtils.pluralizeIf("Bucket", !menu.multiple);
            item.setText("D&rop " + bucket);
            item.applyBlankImage();
            item.setAccelerator(SWT.DEL);
            item.addSelectionListener(new BucketDropListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.intelliShell) {
            t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miBrowse.setText("Open Inte&lliShell");
            miBrowse.applyBlankImage();
            miBrowse.addSelectionListener(new IntelliShellToolSelectionListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.serverInfo) {
            addServerInfoMenu(parent);

            new MenuItem(parent, SWT.SEPARATOR);
        }
    }

    /**
     * Get the menu state of system.* collections.
     */
    public MenuState getSystemCollectionMenuState() {
        // Flags for a selection whose first node is a system collection. Copying needs every
        // selected system collection to be a script collection in one database, the rules
        // copySystemCollections enforces; an index in the selection empties the menu.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        List<SystemCollectionNode> nodes = new ArrayList<>();

        MongoConnection conn = null;
        for (Object object : objects) {
            if (object instanceof TreeNode) {
                conn = ((TreeNode) object).getConnectionManager();
            }
        }
        boolean con = allSameConnection(objects);
        boolean parent = con && allSameCollectionParent(objects);
        boolean coll = true;
        for (Object object : objects) {
            if (object instanceof SystemCollectionNode) {
                nodes.add((SystemCollectionNode) object);
            } else if (object instanceof IndexNode) {
                return menuState;
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        if (conn == null) {
            return menuState;
        }

        // true only when every selected system collection passes isScriptCollection.
        boolean isScriptCollection = true;
        for (SystemCollectionNode node : nodes) {
            if (!node.isScriptCollection()) {
                isScriptCollection = false;
                break;
            }
        }

        boolean single = con && coll && nodes.size() == 1;

        menuState.intelliShell = single;
        menuState.addIndex = single;
        menuState.open = single;
        menuState.sql = single;
        menuState.aggregation = menuState.open;
        menuState.mapReduce = menuState.open;

        menuState.copy = parent && coll && isScriptCollection;
        menuState.copyNames = coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = single;
        // Adding a view also needs a server of version 3.3 or later.
        menuState.addView = single && conn.isVersionAtLeast(3, 3);

        menuState.collectionStats = single;
        menuState.currentOperations = single;
        menuState.compare = con && coll;
        menuState.analyzeSchema = single;
        menuState.refreshCollection = single;

        menuState.collectionStats = single;
        menuState.serverInfo = single;

        menuState.multiple = nodes.size() > 1;

        return menuState;
    }

    /**
     * Shows in {@code SystemCollectionNode} contexts.
     */
    private void buildSystemCollectionMenu(final Menu parent) {
        // Builds the system collection menu with the layout of the collection menu, minus GridFS,
        // rename, clear, drop, validator and paste.
        MenuState menu = getSystemCollectionMenuState();

        if (menu.storedFunctions) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("Add / Edit Stored &Functions");
            item.applyBlankImage();
            item.addSelectionListener(new SystemCollectionFunctionsListener(this));
            item.setAccelerator(SWT.CR);
            parent.setDefaultItem(item);

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.open) {
            final t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miBrowse.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/collection.png"));
            miBrowse.setText("&Open Collection Tab");
            miBrowse.setAccelerator(SWT.F10);
            miBrowse.addSelectionListener(new CollectionOrViewSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.COLLECTION_VIEW) {
                miBrowse.setAccelerator(SWT.CR);
            }

            parent.setDefaultItem(miBrowse);

            final t3.utils.gui.ActionMenuItem customPageSize = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            customPageSize.applyBlankImage();
            customPageSize.setText("Open Collection With Custom &Page Size...");
            customPageSize.addSelectionListener(new CollectionPageSizeListener(this));
        }

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new IntelliShellAltSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.INTELLISHELL) {
                miLaunch.setAccelerator(SWT.CR);
            }
        }

        if (menu.sql) {
            final MenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("Open SQL");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'L');
            item.addSelectionListener(new SqlTabSelectionListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }

        if (menu.aggregation) {
            final t3.utils.gui.ActionMenuItem miAggregationFramework = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miAggregationFramework.setText("Open &Aggregation Screen");
            miAggregationFramework.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/aggregation.png"));
            miAggregationFramework.setAccelerator(SWT.F4);
            miAggregationFramework.addSelectionListener(new CollectionAggregationListener(this));
            if (AppSettings.getInstance().getDefaultCollectionView() == ViewMode.AGGREGATION_BUILDER) {
                miAggregationFramework.setAccelerator(SWT.CR);
            }
        }

        if (menu.mapReduce) {
            final t3.utils.gui.ActionMenuItem miMapReduce = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miMapReduce.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
            miMapReduce.setText("Open &Map-Reduce");
            miMapReduce.setAccelerator(SWT.MOD1 | 'M');
            miMapReduce.addSelectionListener(new CollectionMapReduceListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.exportData) {
            final t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export " + TextUtils.pluralizeIf("Collection", !menu.multiple) + "...");
            exportAll.addSelectionListener(new EditorExportSelectionListener(this));
        }

        if (menu.importData) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.setText("&Import Data...");
            item.applyBlankImage();
            item.addSelectionListener(new SystemCollectionImportListener(this));
        }

        if (menu.copy) {
            final t3.utils.gui.ActionMenuItem miCopy = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miCopy.applyBlankImage();
            miCopy.setText("&Copy " + TextUtils.pluralizeIf("Collection", !menu.multiple));
            miCopy.setAccelerator(SWT.MOD1 + 'C');
            miCopy.addSelectionListener(new SystemCollectionCopyListener(this));
        }

        if (menu.copyNames) {
            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.addIndex) {
            final t3.utils.gui.ActionMenuItem miAdd = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miAdd.setText("Add Inde&x...");
            miAdd.applyBlankImage();
            miAdd.addSelectionListener(new CollectionAddIndexListener(this));
        }

        if (menu.addView) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("Add Vie&w Here...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            item.addSelectionListener(new CollectionAddViewListener(this));
        }

        new MenuItem(parent, SWT.SEPARATOR);

        if (menu.analyzeSchema && AppSettings.getInstance().isJavaFxEnabled()) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Analyze Schema...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            item.addSelectionListener(new CollectionSchemaListener(this));
        }

        if (menu.compare) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("Co&mpare To...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            item.addSelectionListener(new CollectionCompareListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.currentOperations) {
            final t3.utils.gui.ActionMenuItem miCurrentStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCurrentStats.setText("Current &Operations");
            miCurrentStats.applyBlankImage();
            miCurrentStats.addSelectionListener(new ShowSelectionListener(this));
        }

        if (menu.collectionStats) {
            final t3.utils.gui.ActionMenuItem miCollectionStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCollectionStats.setText("Collection S&tatistics");
            miCollectionStats.applyBlankImage();
            miCollectionStats.addSelectionListener(new TreeCollectionStatsListener(this));
        }

        if (menu.serverInfo) {
            addServerInfoMenu(parent);

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.refreshCollection) {
            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new CollectionRefreshListener(this));
        }
    }

    /**
     * Get the menu state of the MongoDB connection.
     */
    public MenuState getServerMenuState() {
        // Flags for a selection of server nodes; a single item of another type empties the menu. c
        // counts the server nodes, and every action except copying names needs exactly one.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        int c = 0;

        for (Object object : objects) {
            if (!(object instanceof ConnectionNode)) {
                return menuState;
            } else {
                c++;
            }
        }

        menuState.serverInfo = c == 1;
        menuState.currentOperations = c == 1;

        menuState.add = c == 1;
        menuState.intelliShell = c == 1;
        menuState.refreshServer = c == 1;

        menuState.importData = c == 1;
        menuState.exportData = c == 1;

        menuState.copyNames = true;

        menuState.multiple = c > 1;

        return menuState;
    }

    /**
     * Shows in {@code ConnectionNode} contexts.
     */
    private void buildServerMenu(final Menu parent) {
        // Builds the server menu: server info, current operations, IntelliShell and add database
        // for one server, then names, import and export with the migration submenu, and refresh.
        MenuState menu = getServerMenuState();

        if (menu.serverInfo) {
            addServerInfoMenu(parent);
        }

        if (menu.currentOperations) {
            t3.utils.gui.ActionMenuItem miCurrentStats = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miCurrentStats.setText("Current &Operations");
            miCurrentStats.applyBlankImage();
            miCurrentStats.addSelectionListener(new ListenerAction(this));
            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new OpenIntelliShellListener(this));
            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.add) {
            t3.utils.gui.ActionMenuItem addDatabase = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            addDatabase.setText("&Add Database...");
            addDatabase.applyBlankImage();
            addDatabase.addSelectionListener(new ServerAddDatabaseListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.copyNames) {
            //"Copy Name[s]"
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.importData) {
            t3.utils.gui.ActionMenuItem miImport = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miImport.applyBlankImage();
            miImport.setText("&Import...");
            miImport.addSelectionListener(new ServerImportListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem miExport = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miExport.applyBlankImage();
            miExport.setText("&Export...");
            miExport.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.importData || menu.exportData) {
            new MenuItem(parent, SWT.SEPARATOR);
        }

        addSqlMigrationMenu(parent, menu, /* withSep: */ false, /* atEnd: */ true);

        if (menu.refreshServer) {
            t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new ServerRefreshListener(this));
        }
    }

    /**
     * Get MenuState for {@code CollectionsNode} contexts.
     */
    public MenuState getCollectionsNodeMenuState() {
        // Flags for a selection of Collections folders. Every action except export needs exactly
        // one folder and nothing else selected; copying also needs the folder's real children
        // loaded and at least one of them, the same checks copyCollectionsOfDatabase makes.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        List<CollectionsNode> nodes = new ArrayList<>();

        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof CollectionsNode) {
                nodes.add((CollectionsNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        menuState.add = nodes.size() == 1 && coll;
        menuState.intelliShell = nodes.size() == 1 && coll;
        menuState.sql = nodes.size() == 1 && coll;
        menuState.copy = nodes.size() == 1 && coll && nodes.get(0).hasRealChildren() && nodes.get(0).getChildCount() > 0;
        // Paste on a Collections folder needs copied collections, the only part its paste branch
        // uses.
        menuState.paste = nodes.size() == 1 && coll && clipboard.hasCollections();
        menuState.refresh = nodes.size() == 1 && coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = nodes.size() == 1 && coll;
        menuState.serverInfo = nodes.size() == 1 && coll;

        return menuState;
    }

    /**
     * Shows in {@code CollectionsNode} contexts.
     */
    private void buildCollectionsNodeMenu(final Menu parent) {
        // Builds the Collections folder menu, with the migration submenu after import, then
        // IntelliShell, server info and refresh, each behind its own separator.
        MenuState menu = getCollectionsNodeMenuState();

        if (menu.add) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Add Collection...");
            item.applyBlankImage();
            item.addSelectionListener(new CollectionStatsCache(this));
        }

        if (menu.copy) {
            //copy all collections
            final t3.utils.gui.ActionMenuItem miCopy = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miCopy.applyBlankImage();
            miCopy.setText("&Copy Collections");
            miCopy.setAccelerator(SWT.MOD1 + 'C');
            miCopy.addSelectionListener(new CopyCollectionsListener(this));
        }

        if (menu.paste) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Paste " + clipboard.toString());
            item.setAccelerator(SWT.MOD1 + 'V');
            item.addSelectionListener(new CollectionsNodePasteListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export Collections...");
            exportAll.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.importData) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Import Collections...");
            item.addSelectionListener(new CollectionsNodeImportListener(this));
        }

        addSqlMigrationMenu(parent, menu, /* withSep: */ true, /* atEnd: */ false);

        if (menu.intelliShell) {
            new MenuItem(parent, SWT.SEPARATOR);

            t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miBrowse.setText("Open Inte&lliShell");
            miBrowse.applyBlankImage();
            miBrowse.addSelectionListener(new OpenIntelliShellListener(this));
        }

        if (menu.serverInfo) {
            new MenuItem(parent, SWT.SEPARATOR);

            addServerInfoMenu(parent);
        }

        if (menu.refresh) {
            new MenuItem(parent, SWT.SEPARATOR);

            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new OpenSelectionToolListener(this));
        }
    }

    /**
     * Get MenuState for {@code ViewsNode} contexts.
     */
    public MenuState getViewsNodeMenuState() {
        // Same rules as getCollectionsNodeMenuState for Views folders, with addView in place of
        // add and paste needing copied views.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        List<ViewsNode> nodes = new ArrayList<>();

        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof ViewsNode) {
                nodes.add((ViewsNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        menuState.addView = nodes.size() == 1 && coll;
        menuState.intelliShell = nodes.size() == 1 && coll;
        menuState.sql = nodes.size() == 1 && coll;
        menuState.copy = nodes.size() == 1 && coll && nodes.get(0).hasRealChildren() && nodes.get(0).getChildCount() > 0;
        menuState.paste = nodes.size() == 1 && coll && clipboard.hasViews();
        menuState.refresh = nodes.size() == 1 && coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = nodes.size() == 1 && coll;
        menuState.serverInfo = nodes.size() == 1 && coll;

        return menuState;
    }

    /**
     * Shows in {@code ViewsNode} contexts.
     */
    private void buildViewsNodeMenu(final Menu parent) {
        // Builds the Views folder menu in the order of the Collections folder menu, without the
        // migration submenu.
        MenuState menu = getViewsNodeMenuState();

        if (menu.addView) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Add View...");
            item.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            item.applyBlankImage();
            item.addSelectionListener(new AddViewSelectionListener(this));
        }

        if (menu.copy) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Copy Views");
            item.setAccelerator(SWT.MOD1 + 'C');
            item.addSelectionListener(new ViewsNodeCopyListener(this));
        }

        if (menu.paste) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Paste " + clipboard.toString());
            item.setAccelerator(SWT.MOD1 + 'V');
            item.addSelectionListener(new ViewsNodePasteListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export Views...");
            exportAll.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.importData) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Import Views...");
            item.addSelectionListener(new TreeImportCollectionsListener(this));
        }

        if (menu.intelliShell) {
            new MenuItem(parent, SWT.SEPARATOR);

            t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miBrowse.setText("Open Inte&lliShell");
            miBrowse.applyBlankImage();
            miBrowse.addSelectionListener(new OpenIntelliShellListener(this));
        }

        if (menu.serverInfo) {
            new MenuItem(parent, SWT.SEPARATOR);

            addServerInfoMenu(parent);
        }

        if (menu.refresh) {
            new MenuItem(parent, SWT.SEPARATOR);

            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new OpenSelectionToolbarListener(this));
        }
    }

    /**
     * Get MenuState for {@code BucketsNode} contexts.
     */
    public MenuState getBucketsNodeMenuState() {
        // Same rules as getCollectionsNodeMenuState for Buckets folders, with paste needing copied
        // buckets.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        List<BucketsNode> nodes = new ArrayList<>();

        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof BucketsNode) {
                nodes.add((BucketsNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        menuState.add = nodes.size() == 1 && coll;
        menuState.intelliShell = nodes.size() == 1 && coll;
        menuState.sql = nodes.size() == 1 && coll;
        menuState.copy = nodes.size() == 1 && coll && nodes.get(0).hasRealChildren() && nodes.get(0).getChildCount() > 0;
        menuState.paste = nodes.size() == 1 && coll && clipboard.hasBuckets();
        menuState.refresh = nodes.size() == 1 && coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.importData = nodes.size() == 1 && coll;
        menuState.serverInfo = nodes.size() == 1 && coll;

        return menuState;
    }

    /**
     * Shows in {@code BucketsNode} contexts.
     */
    private void buildBucketsNodeMenu(final Menu parent) {
        // Builds the Buckets folder menu: add, copy, paste and export, then IntelliShell, server
        // info and refresh, each behind its own separator.
        MenuState menu = getBucketsNodeMenuState();

        if (menu.add) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            item.setText("&Add Bucket...");
            item.applyBlankImage();
            item.addSelectionListener(new BucketsNodeAddBucketListener(this));
        }

        if (menu.copy) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Copy Bucket(s)");
            item.setAccelerator(SWT.MOD1 + 'C');
            item.addSelectionListener(new CopyBucketsSelectionListener(this));
        }

        if (menu.paste) {
            t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Paste " + clipboard.toString());
            item.setAccelerator(SWT.MOD1 + 'V');
            item.addSelectionListener(new PasteActionListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem exportAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            exportAll.applyBlankImage();
            exportAll.setText("&Export Buckets...");
            exportAll.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.intelliShell) {
            new MenuItem(parent, SWT.SEPARATOR);

            t3.utils.gui.ActionMenuItem miBrowse = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miBrowse.setText("Open Inte&lliShell");
            miBrowse.applyBlankImage();
            miBrowse.addSelectionListener(new OpenIntelliShellListener(this));
        }

        if (menu.serverInfo) {
            new MenuItem(parent, SWT.SEPARATOR);

            addServerInfoMenu(parent);
        }

        if (menu.refresh) {
            new MenuItem(parent, SWT.SEPARATOR);

            final t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new OpenSelectionMenuListener(this));
        }
    }

    /**
     * Get MenuState for {@code SystemNode} contexts.
     */
    public MenuState getSystemNodeMenuState() {
        // Flags for a selection of System folders; only paste of copied system collections,
        // refresh, IntelliShell, SQL, import, export and server info are set.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        List<SystemNode> nodes = new ArrayList<>();

        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof SystemNode) {
                nodes.add((SystemNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        menuState.paste = nodes.size() == 1 && coll && clipboard.hasSystemCollections();
        menuState.refresh = nodes.size() == 1 && coll;
        menuState.intelliShell = nodes.size() == 1 && coll;
        menuState.sql = nodes.size() == 1 && coll;
        menuState.exportData = isSingleConnectionSelection();
        menuState.serverInfo = nodes.size() == 1 && coll;
        // One assignment sets importData and serverInfo together, both to the single-folder
        // condition.
        menuState.importData = menuState.serverInfo = nodes.size() == 1 && coll;

        return menuState;
    }

    /**
     * Shows in {@code SystemNode} contexts.
     */
    private void buildSystemNodeMenu(final Menu parent) {
        // Builds the System folder menu: paste, export and import, then IntelliShell, server info
        // and refresh, each behind its own separator.
        MenuState menu = getSystemNodeMenuState();

        if (menu.paste) {
            t3.utils.gui.ActionMenuItem miPaste = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miPaste.applyBlankImage();
            miPaste.setText("&Paste " + clipboard.toString());
            miPaste.setAccelerator(SWT.MOD1 + 'V');
            miPaste.addSelectionListener(new PasteActionListener(this));
        }

        if (menu.exportData) {
            t3.utils.gui.ActionMenuItem miExport = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miExport.applyBlankImage();
            miExport.setText("&Export Collections...");
            miExport.addSelectionListener(new ExportMenuSelectionListener(this));
        }

        if (menu.importData) {
            final t3.utils.gui.ActionMenuItem item = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item.applyBlankImage();
            item.setText("&Import Collections...");
            item.addSelectionListener(new TreeImportCollectionsListener(this));
        }

        if (menu.intelliShell) {
            new MenuItem(parent, SWT.SEPARATOR);

            t3.utils.gui.ActionMenuItem intelli = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            intelli.setText("Open Inte&lliShell");
            intelli.applyBlankImage();
            intelli.addSelectionListener(new OpenIntelliShellListener(this));
        }

        if (menu.serverInfo) {
            new MenuItem(parent, SWT.SEPARATOR);

            addServerInfoMenu(parent);
        }

        if (menu.refresh) {
            new MenuItem(parent, SWT.SEPARATOR);

            t3.utils.gui.ActionMenuItem miRefresh = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miRefresh.setText("Refres&h Selected Item");
            miRefresh.applyBlankImage();
            miRefresh.setAccelerator(SWT.MOD1 + 'R');
            miRefresh.addSelectionListener(new OpenSelectionMenuListener(this));
        }
    }

    /**
     * Get MenuState for {@code IndexNode} contexts.
     */
    public MenuState getIndexMenuState() {
        // Flags for a selection of indexes; open and IntelliShell share one single-index
        // condition, editing excludes the _id index, and any non-index item clears coll.
        MenuState menuState = new MenuState();

        List<IndexNode> nodes = new ArrayList<>();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        boolean con = allSameConnection(objects);
        boolean coll = true;
        for (Object node : objects) {
            if (node instanceof IndexNode) {
                nodes.add((IndexNode) node);
            } else {
                coll = false;
            }
        }

        if (nodes.size() == 0) {
            return menuState;
        }

        menuState.open = menuState.intelliShell = con && coll && nodes.size() == 1;
        menuState.sql = menuState.open;
        menuState.edit = con && coll && nodes.size() == 1 && !nodes.get(0).isIdIndex();
        menuState.drop = con && coll;
        menuState.copyNames = coll;
        menuState.multiple = nodes.size() > 1;
        // the _id index cannot be dropped
        for (IndexNode index : nodes) {
            if (index.isIdIndex()) {
                menuState.drop = false;
                break;
            }
        }

        return menuState;
    }

    /**
     * Shows in {@code IndexNode} contexts.
     */
    private void buildIndexMenu(final Menu parent) {
        // Modify is the default item when editing is allowed; otherwise Show Properties becomes
        // the default, which happens for the _id index.
        MenuState menu = getIndexMenuState();

        if (menu.copyNames) {
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.edit) {
            t3.utils.gui.ActionMenuItem miModify = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miModify.setText("&Modify Index...");
            miModify.applyBlankImage();
            miModify.addSelectionListener(new IndexTabSelectionListener(this));
            parent.setDefaultItem(miModify);
        }

        if (menu.open) {
            t3.utils.gui.ActionMenuItem miProperties = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miProperties.setText("&Show Properties");
            miProperties.applyBlankImage();
            miProperties.addSelectionListener(new IndexPropertiesSelectionListener(this));
            if (!menu.edit) {
                parent.setDefaultItem(miProperties);
            }

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.drop) {
            t3.utils.gui.ActionMenuItem miDrop = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miDrop.setText("&Drop " + (menu.multiple ? "Indices" : "Index"));
            miDrop.setAccelerator(SWT.DEL);
            miDrop.applyBlankImage();
            miDrop.addSelectionListener(new IndexDropListener(this));
        }

        new MenuItem(parent, SWT.SEPARATOR);
    }

    /**
     * Get the state of the menu for a MongoDB replica set member.
     */
    public MenuState getReplicaMenuState() {
        // Only a single replica set member gets IntelliShell, direct connection and copy names;
        // several selected items of any kind give an empty menu.
        MenuState menuState = new MenuState();

        Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return menuState;
        }

        if (objects.length > 1) {
            return menuState;
        }

        if (objects[0] instanceof ReplicaSetMemberNode) {
            menuState.intelliShell = true;
            menuState.open = true;

            menuState.copyNames = true;
        }

        return menuState;
    }

    /**
     * Shows in {@code ReplicaSetMemberNode} contexts.
     */
    private void buildReplicaMenu(final Menu parent) {
        // The direct IntelliShell item is the default item.
        MenuState menu = getReplicaMenuState();

        if (menu.intelliShell) {
            final MenuItem miLaunch = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            miLaunch.setText("Open Direct Inte&lliShell");
            miLaunch.setImage(t3.utils.gui.ImageCache.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            miLaunch.setAccelerator(SWT.MOD1 | 'L');
            miLaunch.addSelectionListener(new OpenIntelliShellListener(this));
            parent.setDefaultItem(miLaunch);
        }

        if (menu.open) {
            final t3.utils.gui.ActionMenuItem miAdd = new t3.utils.gui.ActionMenuItem(parent, SWT.PUSH);
            miAdd.setText("Open Direct Connection");
            miAdd.applyBlankImage();
            miAdd.addSelectionListener(new ReplicaMemberSelectionListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }

        if (menu.copyNames) {
            t3.utils.gui.ActionMenuItem copyNames = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            copyNames.applyBlankImage();
            copyNames.setText("Cop&y " + TextUtils.pluralizeIf("Name", !menu.multiple));
            copyNames.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
            copyNames.addSelectionListener(new CopyNamesListener(this));

            new MenuItem(parent, SWT.SEPARATOR);
        }
    }

    /**
     * Build a submenu for migrating SQL → MongoDB or MongoDB → SQL.
     * @param into
     * The target menu.
     * @param state
     * The state of this, the main menu.
     * @param withSep
     * Add a separator before the submenu.
     * @param atEnd
     * Add a separator after the submenu.
     */
    private void addSqlMigrationMenu(final Menu into, final MenuState state, boolean withSep, boolean atEnd) {
        // The submenu appears only if import or export is allowed, and each of its two entries is
        // enabled by its own flag. Example: a state with only exportData set shows the submenu
        // with the SQL to MongoDB entry disabled and the MongoDB to SQL entry enabled.
        final boolean any = state.importData || state.exportData;
        if (!any) {
            return;
        }

        if (withSep) {
            new MenuItem(into, SWT.SEPARATOR);
        }

        final t3.utils.gui.ActionMenuItem submenuItem = new t3.utils.gui.ActionMenuItem(into, SWT.CASCADE);
        submenuItem.applyBlankImage();
        submenuItem.setText("&SQL Migration");

        final Menu submenu = new Menu(into);
        submenuItem.setMenu(submenu);

        final t3.utils.gui.ActionMenuItem fromSql = new t3.utils.gui.ActionMenuItem(submenu, SWT.NONE);
        fromSql.applyBlankImage();
        fromSql.setText("SQL \u2192 MongoDB Migration");
        fromSql.addSelectionListener(new MigrationFromSqlSelectionListener(this));
        fromSql.setEnabled(state.importData);

        final t3.utils.gui.ActionMenuItem toSql = new t3.utils.gui.ActionMenuItem(submenu, SWT.NONE);
        toSql.applyBlankImage();
        toSql.setText("MongoDB \u2192 SQL Migration");
        toSql.addSelectionListener(new MigrationToSqlSelectionListener(this));
        toSql.setEnabled(state.exportData);

        if (atEnd) {
            new MenuItem(into, SWT.SEPARATOR);
        }
    }

    /**
     * Rebuilds the context menu from scratch on each call: old items are disposed, a type-specific
     * builder is chosen by the first selected node, and Refresh All, the color menu and Disconnect
     * are appended for any non-empty selection.
     */
    @Override
    protected void buildMenu(final Menu parent) {
        // parent may still hold items from an earlier build; they are disposed before the new ones
        // are added.
        final MenuItem[] items = parent.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }

        final Object[] objects = getSelectedData();
        if (objects == null || objects.length == 0) {
            return;
        }

        // The first item's data must be a TreeNode, and only it decides which builder runs; each
        // builder's state method then checks the rest of the selection. SystemCollectionNode comes
        // before CollectionNode because it is a subtype.
        TreeNode item = (TreeNode) objects[0];
        if (item instanceof SystemCollectionNode) {
            buildSystemCollectionMenu(parent);
        } else if (item instanceof CollectionNode) {
            buildCollectionMenu(parent);
        } else if (item instanceof DatabaseNode) {
            buildDatabaseMenu(parent);
        } else if (item instanceof ConnectionNode) {
            buildServerMenu(parent);
        } else if (item instanceof ViewNode) {
            buildViewMenu(parent);
        } else if (item instanceof IndexNode) {
            buildIndexMenu(parent);
        } else if (item instanceof ReplicaSetMemberNode) {
            buildReplicaMenu(parent);
        } else if (item instanceof SystemNode) {
            buildSystemNodeMenu(parent);
        } else if (item instanceof CollectionsNode) {
            buildCollectionsNodeMenu(parent);
        } else if (item instanceof ViewsNode) {
            buildViewsNodeMenu(parent);
        } else if (item instanceof BucketsNode) {
            buildBucketsNodeMenu(parent);
        } else if (item instanceof BucketNode) {
            buildBucketMenu(parent);
        }

        final t3.utils.gui.ActionMenuItem refreshAll = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
        refreshAll.setText("&Refresh All");
        refreshAll.applyBlankImage();
        refreshAll.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'R');
        refreshAll.addSelectionListener(new RefreshAllListener(this));

        // The setter colors every selected node, refreshes the viewer and redraws AppWindow's tab
        // folders; the getter reports the single node's color, or the tree foreground when several
        // nodes are selected or the node has no color.
        ColorMenus.createColorMenu(parent, color -> {
            for (Object toColor : objects) {
                TreeNode colorNode = (TreeNode) toColor;
                colorNode.setColor(color);
            }
            viewer.refresh();
            appWindow.redrawTabFolders();
        }, () -> {
            final Color currentColor;
            if (objects.length == 1) {
                // Reads the selection again when the color menu asks, and takes its first node.
                TreeNode treeNode = (TreeNode) getSelectedData()[0];
                currentColor = treeNode.getColor();
            } else {
                currentColor = null;
            }
            return currentColor == null ? tree.getForeground() : currentColor;
        });

        // Replica set member nodes do not count, so a selection of only members shows no
        // Disconnect item. One connection gives Disconnect, more give Disconnect All.
        Set<MongoConnection> connections = Arrays.stream(objects)
                .filter(TreeNode.class::isInstance)
                .map(TreeNode.class::cast)
                .filter(item2 -> !(item2 instanceof ReplicaSetMemberNode))
                .map(TreeNode::getConnectionManager)
                .collect(Collectors.toSet());
        if (!connections.isEmpty()) {
            new MenuItem(parent, SWT.SEPARATOR);
            final t3.utils.gui.ActionMenuItem item2 = new t3.utils.gui.ActionMenuItem(parent, SWT.NONE);
            item2.setText(connections.size() == 1
                    ? "Disconnect"
                    : "Disconnect All");
            item2.applyBlankImage();
            item2.setShortcut(DISCONNECT_ACCELERATOR, false);
            item2.addSelectionListener(new DisconnectSelectionListener(this));
        }
    }

    /**
     * Disconnects every connection behind the current selection.
     */
    final void disconnect() {
        disconnectConnections(getSelectedData());
    }

    /**
     * Disconnects the connection of one node, with the same filtering as for a selection.
     */
    final void disconnect(Object node) {
        disconnectConnections(new Object[] { node });
    }

    /**
     * Members are filtered out and connections collected into a set, so each connection is
     * disconnected once. Example: two collections on A and a database on B call disconnect for A
     * and for B once each; a selected member adds nothing.
     */
    private void disconnectConnections(Object[] elements) {
        Set<MongoConnection> connections = Arrays.stream(elements)
                .filter(TreeNode.class::isInstance)
                .map(TreeNode.class::cast)
                .filter(item -> !(item instanceof ReplicaSetMemberNode))
                .map(TreeNode::getConnectionManager)
                .collect(Collectors.toSet());
        connections.forEach(appWindow.app::disconnect);
    }

    /**
     * Opens server info only when the first selected item is a tree node; the node itself is not
     * passed on.
     */
    public void openServerInfo() {
        final Object object = getFirstSelected();
        if (object instanceof TreeNode) {
            appWindow.openServerInfo();
        }
    }

    /**
     * Adds a Server Info cascade for the first selected node's connection. With several mongos
     * routers in a multiple-server cluster, each of its three items becomes a submenu listing
     * every server; otherwise they are plain items.
     */
    private void addServerInfoMenu(final Menu into) {
        t3.utils.gui.ActionMenuItem serverMenuItem = new t3.utils.gui.ActionMenuItem(into, SWT.CASCADE);
        serverMenuItem.setText("Server In&fo");
        serverMenuItem.applyBlankImage();

        final Menu serverMenu = new Menu(into);
        serverMenuItem.setMenu(serverMenu);

        // Requires a non-empty selection whose first item is a tree node; the builders only call
        // this after their state method found such nodes.
        TreeNode selection = (TreeNode) getFirstSelected();
        List<ConnectionInfo> servers = selection.getConnectionManager().getServerDescriptions();

        List<ConnectionInfo> routers = servers.stream().filter(entry -> entry instanceof MongosDescription)
                .collect(Collectors.toList());

        // with several mongos routers, each entry gets a submenu listing all servers
        if (selection.getConnectionManager().getClusterMode().equals(ClusterConnectionMode.MULTIPLE)
                && routers.size() > 1) {
            final t3.utils.gui.ActionMenuItem chartMenuItem = new t3.utils.gui.ActionMenuItem(serverMenu,
                    SWT.CASCADE);
            // Charts need JavaFX enabled in the settings; otherwise the item is shown but
            // disabled.
            chartMenuItem.setEnabled(AppSettings.getInstance().isJavaFxEnabled());
            final Menu chartMenu = new Menu(serverMenu);
            chartMenuItem.setText("Server Status &Charts");
            chartMenuItem.setMenu(chartMenu);

            final t3.utils.gui.ActionMenuItem statsMenuItem = new t3.utils.gui.ActionMenuItem(serverMenu,
                    SWT.CASCADE);
            final Menu statsMenu = new Menu(serverMenu);
            statsMenuItem.setText("Server Stat&us");
            statsMenuItem.setMenu(statsMenu);

            final t3.utils.gui.ActionMenuItem infoMenuItem = new t3.utils.gui.ActionMenuItem(serverMenu,
                    SWT.CASCADE);
            final Menu infoMenu = new Menu(serverMenu);
            infoMenuItem.setText("Server &Build Info");
            infoMenuItem.setMenu(infoMenu);

            // All servers are listed, not only the routers, each with listeners bound to that
            // server.
            for (ConnectionInfo server : servers) {
                MenuItem chartMenuServer = new MenuItem(chartMenu, SWT.PUSH);
                chartMenuServer.setText(server.toString());
                chartMenuServer.addSelectionListener(new ConnectionSelectionListener(this, server));

                MenuItem statsMenuServer = new MenuItem(statsMenu, SWT.PUSH);
                statsMenuServer.setText(server.toString());
                statsMenuServer.addSelectionListener(new ServerStatusConnectionSelectionListener(this, server));

                MenuItem infoMenuServer = new MenuItem(infoMenu, SWT.PUSH);
                infoMenuServer.setText(server.toString());
                infoMenuServer.addSelectionListener(new ServerInfoConnectionSelectionListener(this, server));
            }
        } else {
            // These plain items give no server to their listeners.
            MenuItem chartMenuItem = new MenuItem(serverMenu, SWT.PUSH);
            chartMenuItem.setText("Server Status &Charts");
            chartMenuItem.setEnabled(AppSettings.getInstance().isJavaFxEnabled());
            chartMenuItem.addSelectionListener(new ServerStatusChartsSelectionListener(this));

            MenuItem statsMenuItem = new MenuItem(serverMenu, SWT.PUSH);
            statsMenuItem.setText("Server Stat&us");
            statsMenuItem.addSelectionListener(new ServerStatusSelectionListener(this));

            MenuItem infoMenuItem = new MenuItem(serverMenu, SWT.PUSH);
            infoMenuItem.setText("Server &Build Info");
            infoMenuItem.addSelectionListener(new WindowServerInfoSelectionListener(this));
        }
    }

    /**
     * Returns the selected plain collections, or an empty list unless every selected item
     * qualifies. Items must share one connection and have exactly the class CollectionNode; null
     * items and hidden collections are skipped. Example: two collections plus a system collection
     * give an empty list.
     */
    List getSelectedCollections() {
        List<CollectionNode> collections = new ArrayList<CollectionNode>();
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return Collections.emptyList();
        }
        if (!allSameConnection(selected)) {
            return Collections.emptyList();
        }
        for (Object node : selected) {
            if (node == null) {
                continue;
            }
            // subclasses such as system collections are excluded
            if (!node.getClass().equals(CollectionNode.class)) {
                return Collections.emptyList();
            }
            CollectionNode collection = (CollectionNode) node;
            if (collection.isHidden()) {
                continue;
            }
            collections.add(collection);
        }
        return collections;
    }

    /**
     * Same rules for views: everything on one connection and every item a view, else an empty
     * list; hidden views are skipped.
     */
    List getSelectedViews() {
        List<ViewNode> collections = new ArrayList<ViewNode>();
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return Collections.emptyList();
        }
        if (!allSameConnection(selected)) {
            return Collections.emptyList();
        }
        for (Object node : selected) {
            if (!(node instanceof ViewNode)) {
                return Collections.emptyList();
            }
            ViewNode collection = (ViewNode) node;
            if (collection.isHidden()) {
                continue;
            }
            collections.add(collection);
        }
        return collections;
    }

    /**
     * Same rules for buckets: everything on one connection and every item a bucket, else an empty
     * list; hidden buckets are skipped.
     */
    List getSelectedBuckets() {
        List<BucketNode> collections = new ArrayList<BucketNode>();
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return Collections.emptyList();
        }
        if (!allSameConnection(selected)) {
            return Collections.emptyList();
        }
        for (Object node : selected) {
            if (!(node instanceof BucketNode)) {
                return Collections.emptyList();
            }
            BucketNode collection = (BucketNode) node;
            if (collection.isHidden()) {
                continue;
            }
            collections.add(collection);
        }
        return collections;
    }

    /**
     * Same rules for indexes: everything on one connection and every item an index, else an empty
     * list; hidden indexes are skipped.
     */
    List getSelectedIndices() {
        List<IndexNode> indices = new ArrayList<IndexNode>();
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return Collections.emptyList();
        }
        if (!allSameConnection(selected)) {
            return Collections.emptyList();
        }
        for (Object node : selected) {
            if (!(node instanceof IndexNode)) {
                return Collections.emptyList();
            }
            IndexNode index = (IndexNode) node;
            if (index.isHidden()) {
                continue;
            }
            indices.add(index);
        }
        return indices;
    }

    /**
     * True when any of the given indexes is the _id index; every element must be an IndexNode.
     */
    static boolean anyIndexUnique(List indices) {
        for (Object object : indices) {
            IndexNode index = (IndexNode) object;
            if (index.isIdIndex()) {
                return true;
            }
        }
        return false;
    }

    /**
     * All selected items must be databases on one connection, otherwise an empty list; databases
     * are not checked for being hidden.
     */
    List getSelectedDatabases() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return Collections.emptyList();
        }
        if (!allSameConnection(selected)) {
            return Collections.emptyList();
        }
        List<DatabaseNode> result = new ArrayList<DatabaseNode>();
        for (Object node2 : selected) {
            if (!(node2 instanceof DatabaseNode)) {
                return Collections.emptyList();
            } else {
                result.add((DatabaseNode) node2);
            }
        }
        return result;
    }

    /**
     * Groups tree nodes by connection into (connection, list of nodes) pairs. The ComputingMap is
     * built with a factory giving a new list per connection, and each node is added to the list
     * get returns for its connection.
     */
    List groupByServer(Collection results) {
        Map<MongoConnection, List<TreeNode>> map = (Map<MongoConnection, List<TreeNode>>) new ComputingMap(
                connection -> new ArrayList<TreeNode>());
        results.forEach(
                node -> ((List<TreeNode>) map.get(((TreeNode) node).getConnectionManager())).add((TreeNode) node));
        return map.entrySet().stream().map(entry -> new Pair(entry.getKey(), entry.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * Puts the selected collections on the clipboard and shows a hint on how to paste. All items
     * must be collections of one database; otherwise the list is cleared and no hint is shown, and
     * since the clipboard was replaced first the earlier copy is gone too. Example: a.x and a.y
     * are copied; a.x and b.z clear it at b.z.
     */
    public void copyCollections() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return;
        }
        clipboard = new ClipboardState();
        DatabaseNode db = null;
        for (Object object : selected) {
            if (!(object instanceof CollectionNode)) {
                clipboard.collections.clear();
                return;
            } else {
                CollectionNode collection = (CollectionNode) object;
                clipboard.collections.add(collection);
                if (db == null) {
                    db = collection.getDatabase();
                } else if (db != collection.getDatabase()) {
                    clipboard.collections.clear();
                    return;
                }
            }
        }
        t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Collections",
                "How to copy collections between databases:\n\nRight-click your target database, then choose \"Paste Collections\".",
                2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
    }

    /**
     * Same as copyCollections for system collections, which must also be script collections.
     */
    public void copySystemCollections() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return;
        }
        clipboard = new ClipboardState();
        DatabaseNode db = null;
        for (Object object : selected) {
            if (!(object instanceof SystemCollectionNode)) {
                clipboard.systemCollections.clear();
                return;
            } else {
                SystemCollectionNode collection = (SystemCollectionNode) object;
                if (!collection.isScriptCollection()) {
                    clipboard.systemCollections.clear();
                    return;
                }
                clipboard.systemCollections.add(collection);
                if (db == null) {
                    db = collection.getDatabase();
                } else if (db != collection.getDatabase()) {
                    clipboard.systemCollections.clear();
                    return;
                }
            }
        }
        t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy System Collections",
                "How to copy collections between databases:\n\nRight-click your target database, then choose \"Paste System Collections\".",
                2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
    }

    /**
     * Same as copyCollections for views.
     */
    public void copyViews() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return;
        }
        clipboard = new ClipboardState();

        DatabaseNode db = null;
        for (Object object : selected) {
            if (!(object instanceof ViewNode)) {
                clipboard.views.clear();
                return;
            } else {
                ViewNode collection = (ViewNode) object;
                clipboard.views.add(collection);
                if (db == null) {
                    db = collection.getDatabase();
                } else if (db != collection.getDatabase()) {
                    clipboard.views.clear();
                    return;
                }
            }
        }
        t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Views",
                "How to copy views between databases:\n\nRight-click your target database, then choose \"Paste Views\".",
                2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
    }

    /**
     * Same as copyCollections for buckets; paste later turns each bucket into its files and chunks
     * collections.
     */
    public void copyBuckets() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return;
        }
        clipboard = new ClipboardState();

        DatabaseNode db = null;
        for (Object object : selected) {
            if (!(object instanceof BucketNode)) {
                clipboard.buckets.clear();
                return;
            } else {
                BucketNode collection = (BucketNode) object;
                clipboard.buckets.add(collection);
                if (db == null) {
                    db = collection.getDatabase();
                } else if (db != collection.getDatabase()) {
                    clipboard.buckets.clear();
                    return;
                }
            }
        }
        t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Buckets",
                "How to copy buckets between databases:\n\nRight-click your target database, then choose \"Paste Buckets\".",
                2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
    }

    /**
     * Passes a selected view to AppWindow's editView; other selections do nothing.
     */
    public void openSchemaOfView() {
        Object selected = getFirstSelected();
        if (selected instanceof ViewNode) {
            appWindow.editView((ViewNode) selected);
        }
    }

    /**
     * Opens the create view dialog with the connection, database and name of the selected
     * GroupChildNode.
     */
    public void openViewSettings() {
        Object selected = getFirstSelected();
        if (selected instanceof GroupChildNode) {
            GroupChildNode child = (GroupChildNode) selected;

            appWindow.openCreateView(child.getConnectionManager(), child.getDatabaseName(), child.getName());
        }
    }

    /**
     * Copies the names of all selected nodes to the system clipboard, one per line. The copyNames
     * flag of the first node's menu state must be set, and a non-tree item stops the copy.
     * Example: collections a and b give a, the platform line separator, then b.
     */
    public void copyNames() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length == 0) {
            return;
        }
        MenuState menu = getMenuState();
        if (!menu.copyNames) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (!(selected[i] instanceof TreeNode)) {
                return;
            }
            if (i > 0) {
                builder.append(System.lineSeparator());
            }
            builder.append(((TreeNode) selected[i]).getName());
        }
        ClipboardUtils.copyToClipboardOrThrow(builder.toString());
    }

    /**
     * Dispatches copy by the first node's type, each only when that type's menu state allows
     * copying. SystemCollectionNode is tested before CollectionNode because it is a subtype.
     */
    public void copy() {
        Object object = getFirstSelected();
        if (object instanceof DatabaseNode) {
            if (getDatabaseMenuState().copy) {
                copyCollectionsOfDatabaseNode();
            }
        } else if (object instanceof CollectionsNode) {
            if (getCollectionsNodeMenuState().copy) {
                copyCollectionsOfDatabase();
            }
        } else if (object instanceof BucketsNode) {
            if (getBucketsNodeMenuState().copy) {
                copyBucketsOfDatabase();
            }
        } else if (object instanceof ViewsNode) {
            if (getViewsNodeMenuState().copy) {
                copyViewsOfDatabase();
            }
        } else if (object instanceof SystemCollectionNode) {
            if (getSystemCollectionMenuState().copy) {
                copySystemCollections();
            }
        } else if (object instanceof CollectionNode) {
            if (getCollectionMenuState().copy) {
                copyCollections();
            }
        } else if (object instanceof ViewNode) {
            if (getViewMenuState().copy) {
                copyViews();
            }
        } else if (object instanceof BucketNode && getBucketMenuState().copy) {
            copyBuckets();
        }
    }

    /**
     * Marks the single selected database as whole-database clipboard content; external databases
     * are ignored and leave the clipboard unchanged.
     */
    public void copyCollectionsOfDatabaseNode() {
        Object object = getSingleSelected();
        if (object instanceof DatabaseNode) {
            if (((DatabaseNode) object).isExternal()) {
                return;
            }
            clipboard = new ClipboardState();
            clipboard.root = (DatabaseNode) object;
            t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Collections",
                    "How to copy collections between databases:\n\nRight-click your target database, then choose \"Paste Collections\".",
                    2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
        }
    }

    /**
     * Puts the children of the single selected Collections folder on the clipboard, only when its
     * real children are loaded and there is at least one.
     */
    public void copyCollectionsOfDatabase() {
        Object object = getSingleSelected();
        if (object instanceof CollectionsNode) {
            CollectionsNode node = (CollectionsNode) object;
            if (!node.hasRealChildren()) {
                return;
            }
            if (node.getChildCount() == 0) {
                return;
            }
            clipboard = new ClipboardState();
            clipboard.collections = node.getChildren();
            t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Collections",
                    "How to copy collections between databases:\n\nRight-click your target database, then choose \"Paste Collections\".",
                    2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
        }
    }

    /**
     * Puts the children of the single selected Buckets folder on the clipboard, only when its real
     * children are loaded and there is at least one.
     */
    public void copyBucketsOfDatabase() {
        Object object = getSingleSelected();
        if (object instanceof BucketsNode) {
            BucketsNode node = (BucketsNode) object;
            if (!node.hasRealChildren()) {
                return;
            }
            if (node.getChildCount() == 0) {
                return;
            }
            clipboard = new ClipboardState();
            clipboard.buckets = node.getChildren();
            t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Buckets",
                    "How to copy buckets between databases:\n\nRight-click your target database, then choose \"Paste Buckets\".",
                    2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
        }
    }

    /**
     * Puts the children of the single selected Views folder on the clipboard, only when its real
     * children are loaded and there is at least one.
     */
    public void copyViewsOfDatabase() {
        Object object = getSingleSelected();
        if (object instanceof ViewsNode) {
            ViewsNode node = (ViewsNode) object;
            if (!node.hasRealChildren()) {
                return;
            }
            if (node.getChildCount() == 0) {
                return;
            }
            clipboard = new ClipboardState();
            clipboard.views = node.getChildren();
            t3.utils.gui.dialog.Dialogs.showRememberedChoice(appWindow.getShell(), "Copy Views",
                    "How to copy views between databases:\n\nRight-click your target database, then choose \"Paste Views\".",
                    2, "copy_collections", new String[] { IDialogConstants.OK_LABEL }, 0, -1);
        }
    }

    /**
     * True when the clipboard holds copied collections.
     */
    @Deprecated
    public boolean hasCopiedCollections() {
        return clipboard.collections.size() > 0;
    }

    /**
     * True when a whole database was copied.
     */
    @Deprecated
    public boolean hasCopiedDatabase() {
        return clipboard.root != null;
    }

    /**
     * Refreshes exactly one selected database or collection. A database is reloaded through
     * loadNode; a collection is emptied, shows its loading placeholder and is expanded so its
     * children load again. Nodes without a connection are left alone.
     */
    public void refreshSelection() {
        Object[] selected = getSelectedData();
        if (selected == null || selected.length != 1) {
            return;
        }
        Object selection = selected[0];
        if (selection instanceof DatabaseNode) {
            DatabaseNode database = (DatabaseNode) selection;
            if (database.getConnectionManager() != null) {
                loadNode(database);
            }
        } else if (selection instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) selection;
            if (collection.getConnectionManager() != null) {
                // the index names are loaded again once the old ones are gone
                collection.clear();
                collection.showLoadingNode();
                expandSelected();
            }
        }
    }

    /**
     * Open a tab for the server, database and collection of the current selection.
     */
    void showSelectionInTab() {
        // Opens a tab for the server, database and collection of the first selected node,
        // whichever apply. A server node gives only its connection; collections, databases and
        // database children resolve their database, which must not be external; other types do
        // nothing.
        Object object = getFirstSelected();
        if (object == null) {
            return;
        }
        DatabaseNode database = null;
        CollectionNode collection = null;
        MongoConnection connectionManager = null;
        if (object instanceof ConnectionNode) {
            ConnectionNode connectionNode = (ConnectionNode) object;
            connectionManager = connectionNode.getConnectionManager();
        } else {
            if (object instanceof CollectionNode) {
                collection = (CollectionNode) object;
                database = collection.getDatabase();
            } else if (object instanceof DatabaseNode) {
                database = (DatabaseNode) object;
            } else if (object instanceof DatabaseChildNode) {
                DatabaseChildNode sub = (DatabaseChildNode) object;
                database = sub.getDatabase();
            } else {
                return;
            }
            if (database.isExternal()) {
                return;
            }
            // The connection is taken through the database's connection node.
            connectionManager = database.getConnection().getConnectionManager();
        }
        appWindow.openTabForSelection(appWindow.tabFolder, connectionManager,
                database != null ? database.getName() : null,
                collection != null ? collection.getName() : null);
    }

    /**
     * Database and collection to select again once the tree has been rebuilt, or null.
     */
    private String[] rememberedSelection = null;

    /**
     * Overwrites any earlier remembered pair, which is kept until takeRememberedSelection reads
     * it.
     */
    public void rememberSelection(String database, String collection) {
        rememberedSelection = new String[] { database, collection };
    }

    /**
     * The remembered database and collection, which are forgotten by this call.
     */
    public String[] takeRememberedSelection() {
        // One-shot read: a second call returns null until rememberSelection is called again.
        String[] selection = rememberedSelection;
        rememberedSelection = null;
        return selection;
    }

    /**
     * Returns the current clipboard object; a later copy replaces the field with a new one, so a
     * held reference keeps the old content.
     */
    public ClipboardState getClipboard() {
        return clipboard;
    }

    //----------------------------------------------
    // Utilities related to the selection in the tree
    //----------------------------------------------

    private Object[] getSelectedData() {
        // Data of all selected items in selection order, or null when the tree is disposed. Items
        // may carry data that is not a TreeNode, so callers check types.
        if (tree.isDisposed()) {
            return null;
        }
        final TreeItem[] selection = tree.getSelection();
        if (selection == null) {
            return null;
        }
        return Arrays.stream(selection).map(Widget::getData).toArray();
    }

    /**
     * Like getSelectedData but keeps only tree nodes and returns an empty list instead of null;
     * used as the drag source.
     */
    private List<TreeNode> getSelectedPanes() {
        if (tree.isDisposed()) {
            return new ArrayList<TreeNode>();
        }
        final TreeItem[] selection = tree.getSelection();
        if (selection == null) {
            return new ArrayList<TreeNode>();
        }
        List<TreeNode> result = new ArrayList<TreeNode>();
        for (TreeItem item : selection) {
            Object data = item.getData();
            if (data instanceof TreeNode) {
                result.add((TreeNode) data);
            }
        }
        return result;
    }

    /**
     * First selected item, or null when nothing is selected. Example: with two nodes selected this
     * returns the first, while getSingleSelected returns null.
     */
    private Object getFirstSelected() {
        Object[] selection = getSelectedData();
        return selection.length == 0 ? null : selection[0];
    }

    /**
     * The only selected item, or null when none or several are selected.
     */
    private Object getSingleSelected() {
        Object[] selection = getSelectedData();
        return selection.length != 1 ? null : selection[0];
    }

    /**
     * True when the tree nodes in data use at most one connection, compared with equals through
     * distinct; other items are ignored, so an array without tree nodes also gives true.
     */
    private boolean allSameConnection(Object[] data) {
        return Arrays.stream(data)
                .filter(TreeNode.class::isInstance)
                .map(TreeNode.class::cast)
                .map(TreeNode::getConnectionManager)
                .distinct()
                .count() <= 1;
    }

    /**
     * True when the database children in data share at most one database; other nodes, databases
     * included, are ignored. Example: a database and one of its collections give true, collections
     * from two databases give false.
     */
    private boolean allSameCollectionParent(Object[] data) {
        return Arrays.stream(data)
                .filter(DatabaseChildNode.class::isInstance)
                .map(DatabaseChildNode.class::cast)
                .map(DatabaseChildNode::getDatabase)
                .distinct()
                .count() <= 1;
    }

    /**
     * Find the connection of a top-level connection node by the id of its settings.
     */
    public MongoConnection findConnectionById(final UUID id) {
        // Scans only the top-level tree items and compares each server node's settings id with
        // equals; returns null when there is no tree or no server matches.
        Tree tree = getTree();
        if (tree == null) {
            return null;
        }

        for (final TreeItem node : tree.getItems()) {
            final Object data = node.getData();
            if (data instanceof ConnectionNode) {
                final MongoConnection found = ((ConnectionNode) data)
                        .getConnectionManager();
                if (found.getConnectionSettings().getId().equals(id)) {
                    return found;
                }
            }
        }

        return null;
    }
}
