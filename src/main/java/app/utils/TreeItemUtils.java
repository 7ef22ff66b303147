/*
 * Finds and collects SWT tree items by the type and content of the objects stored as their data.
 * Some methods walk the whole tree; others drill from connection to database to collection items
 * at fixed depths. The whole-tree walks share one pattern: an ArrayDeque used as a stack that
 * pushItems fills in reverse. This gives a depth-first pre-order visit in on-screen order, so the
 * first match is the topmost one. findItemByKeyAndName narrows to the subtree that findItemByKey
 * returns, and findCollectionItem narrows to the database item that findItemByUuidAndName returns.
 */
package app.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.document.Container;
import app.utils.document.DiffType;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.navigator.node.CollectionsNode;
import t3.utils.navigator.node.SystemNode;

public class TreeItemUtils {
    /**
     * Returns a TreeItem with given "data" element from specified TreeItem's.
     */
    public static TreeItem findItemByData(final TreeItem[] treeItems, final Object searchedObject) {
        // An explicit stack instead of recursion keeps very deep trees from growing the call
        // stack.
        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();

        // treeItems must not be null here, since pushItems reads its length without a guard.
        pushItems(treeItems, stack);

        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            // Objects.equals makes a null searchedObject match the first item whose data is null.
            // Otherwise the match relies on the data object's own equals.
            if (Objects.equals(item.getData(), searchedObject)) {
                return item;
            }

            pushItems(item.getItems(), stack);
        }
        return null;
    }

    private static void pushItems(final TreeItem[] items, final Deque<TreeItem> stack) {
        // Pushing from last to first leaves the first child on top, so it pops first. For children
        // [A, B, C] the stack reads A, B, C from the top. A's own children are pushed above B, so
        // they are visited before B.
        for (int i = items.length - 1; i >= 0; i--) {
            stack.push(items[i]);
        }
    }

    /**
     * Depth-first search over the whole tree for the first item whose RootDocument id value equals
     * connectionId; returns null when either argument is null or nothing matches.
     */
    public static TreeItem findItemByKey(final TreeItem[] treeItems, final Object connectionId) {
        if (treeItems == null || connectionId == null) {
            return null;
        }

        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();

        pushItems(treeItems, stack);

        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            final Object data = item.getData();
            // Only RootDocument data is compared, by getIdValue. Items holding other data are
            // passed over, but their children are still searched.
            if (data instanceof RootDocument && Objects.equals(((RootDocument) data).getIdValue(), connectionId)) {
                return item;
            }

            pushItems(item.getItems(), stack);
        }
        return null;
    }

    /**
     * Finds the RootDocument item by key first, then searches only its subtree for a DocumentNode
     * with the given path.
     */
    public static TreeItem findItemByKeyAndName(final TreeItem[] treeItems, final Object connectionId, final String path) {
        if (treeItems == null || connectionId == null || path == null) {
            return null;
        }

        // Only the first RootDocument with this id is used. A matching path under a later root
        // with the same id is never found.
        final TreeItem rootItem = findItemByKey(treeItems, connectionId);
        if (rootItem == null) {
            return null;
        }

        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();
        // The root item itself is pushed, not just its children, so it is tested against the path
        // too.
        stack.push(rootItem);

        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            final Object data = item.getData();
            if (data instanceof DocumentNode && Objects.equals(((DocumentNode) data).getPath(), path)) {
                return item;
            }

            pushItems(item.getItems(), stack);
        }
        return null;
    }

    public static TreeItem findItemByUuidAndName(TreeItem[] connections, UUID uuid, String dbName) {
        // Only top-level items are treated as connections, and only their direct children as
        // databases. A null uuid or dbName matches a null id or name through Objects.equals.
        for (final TreeItem connection : connections) {
            // search for Connection
            if (!(connection.getData() instanceof ConnectionNode) || !Objects.equals(((ConnectionNode) connection.getData()).getConnectionManager().getConnection().getId(), uuid)) {
                continue;
            }

            // search for Database
            for (TreeItem database : connection.getItems()) {
                if (database.getData() instanceof DatabaseNode && Objects.equals(((DatabaseNode) database.getData()).getName(), dbName)) {
                    return database;
                }
            }

            // Returning here stops at the first connection with this id, so a second top-level
            // item with the same id is never checked.
            return null;
        }
        return null;
    }

    public static TreeItem findCollectionItem(TreeItem[] connections, UUID uuid, String dbName, String collName) {
        final TreeItem parentItem = findItemByUuidAndName(connections, uuid, dbName);
        if (parentItem == null) {
            return null;
        }

        // search for Collection
        for (final TreeItem collectionsRootItem : parentItem.getItems()) {
            final Object data = collectionsRootItem.getData();
            // search for Collection folder
            if (!(data instanceof CollectionsNode) && !(data instanceof SystemNode)) {
                continue;
            }

            // search for Collection
            for (TreeItem collection : collectionsRootItem.getItems()) {
                if (!(collection.getData() instanceof CollectionNode) || !Objects.equals(((CollectionNode) collection.getData()).getName(), collName)) {
                    continue;
                }
                // The first name match across the folders, in child order, wins. A name present in
                // both folders resolves to whichever folder comes first.
                return collection;
            }
        }
        return null;
    }

    @Deprecated
    public static int getRowIndex(ViewerCell viewerCell) {
        // Starting at -1 makes the topmost row index 0. For a cell in the third row the loop runs
        // three times and returns 2. A cell with no row returns -1. With sameLevel false, each
        // step goes to the row directly above whatever its depth, so the cost grows with the
        // index.
        int row = -1;

        ViewerRow viewerRow = viewerCell.getViewerRow();
        while (viewerRow != null) {
            row++;
            viewerRow = viewerRow.getNeighbor(ViewerCell.ABOVE, false);
        }

        return row;
    }

    public static List<Container> getExpandedEntries(TreeItem[] treeItems) {
        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();
        pushItems(treeItems, stack);

        final List<Container> collections = new ArrayList<>();
        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            // The expanded flag only decides whether the data is collected. Children of collapsed
            // items are still searched, so an expanded item under a collapsed parent is included.
            if (item.getExpanded() && (item.getData() instanceof Container)) {
                collections.add((Container) item.getData());
            }
            pushItems(item.getItems(), stack);
        }
        return collections;
    }

    public static List<TreeItem> getTypedItems(TreeItem[] treeItems) {
        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();
        pushItems(treeItems, stack);

        final List<TreeItem> typedItems = new ArrayList<>();
        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            // An item counts when its DocumentNode has a match mode other than null and
            // DiffType.IDENTICAL. The list keeps the depth-first visit order.
            if ((item.getData() instanceof DocumentNode) &&
                    ((DocumentNode) item.getData()).getMatchMode() != null &&
                    !DiffType.IDENTICAL.equals(((DocumentNode) item.getData()).getMatchMode())) {
                typedItems.add(item);
            }

            pushItems(item.getItems(), stack);
        }
        return typedItems;
    }

    public static Map<DocumentNode, TreeItem> getTypedItemMap(TreeItem[] treeItems) {
        final Deque<TreeItem> stack = new ArrayDeque<TreeItem>();
        pushItems(treeItems, stack);

        final Map<DocumentNode, TreeItem> typedItems = new HashMap<>();
        while (!stack.isEmpty()) {
            final TreeItem item = stack.pop();
            if ((item.getData() instanceof DocumentNode) &&
                    ((DocumentNode) item.getData()).getMatchMode() != null &&
                    !DiffType.IDENTICAL.equals(((DocumentNode) item.getData()).getMatchMode())) {
                // Keys follow DocumentNode equals and hashCode, so for two items with equal nodes
                // only the later one in visit order is kept. The HashMap does not keep visit
                // order.
                typedItems.put((DocumentNode) item.getData(), item);
            }

            pushItems(item.getItems(), stack);
        }
        return typedItems;
    }
}
