/*
 * Extends the JFace tree viewer so that expanding or collapsing a node first notifies a
 * DocsViewListener and then runs the normal viewer handling. The listener call depends on what the
 * item holds: a RootDocument, an ObjectNode or an ArrayNode. On Windows, when the owning
 * DocsTreeView is editable and has a reflective setInputState method, the handlers also read the
 * keyboard state. If Alt is held, the whole subtree below the item is expanded or collapsed.
 */
package app.utils.docsview;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.ObjectNode;

class ExpandableTreeViewer extends TreeViewer {
    /**
     * The DocsTreeView that owns this viewer; it supplies the editable flag, the reflective method
     * and the tree and viewer used for the Alt handling.
     */
    final DocsTreeView owner;
    /**
     * Receives the inserted and removed callbacks; the viewer passes itself as the second argument
     * so the listener can work on it.
     */
    final DocsViewListener expansionHandler;

    ExpandableTreeViewer(DocsTreeView owner, Tree tree, DocsViewListener expansionHandler) {
        super(tree);
        this.owner = owner;
        this.expansionHandler = expansionHandler;
    }

    @Override
    protected void handleTreeExpand(TreeEvent event) {
        // Only TreeItem events carry element data; for any other widget, or for data of another
        // type, no callback runs but the normal expansion still happens.
        if (event.item instanceof TreeItem) {
            TreeItem treeItem = (TreeItem) event.item;
            if (treeItem.getData() instanceof RootDocument) {
                RootDocument item = (RootDocument) treeItem.getData();
                expansionHandler.onDocumentInserted(item, this);
            } else if (treeItem.getData() instanceof ObjectNode) {
                ObjectNode item = (ObjectNode) treeItem.getData();
                expansionHandler.onValueInserted(item, this);
            } else if (treeItem.getData() instanceof ArrayNode) {
                ArrayNode item = (ArrayNode) treeItem.getData();
                expansionHandler.onNodesInserted(item, this);
            }
        }
        // The listener is notified before the default expansion, so it can prepare the node's
        // content before the viewer builds the children.
        super.handleTreeExpand(event);
        // All three conditions must hold; when setInputStateMethod is null the Alt shortcut is
        // skipped silently.
        if (OperatingSystem.isWindows() && owner.editable && null != owner.setInputStateMethod) {
            try {
                Event stateEvent = new org.eclipse.swt.widgets.Event();
                // A fresh Event is passed to the reflective call, and only its stateMask is read
                // afterwards to look for the Alt key; -1 is passed as the method's second
                // argument.
                owner.setInputStateMethod.invoke(owner.tree, stateEvent, -1);
                // Alt held while expanding: expand the whole subtree
                if ((stateEvent.stateMask & SWT.ALT) != 0) {
                    // -1 equals the JFace ALL_LEVELS value, so every descendant of the expanded
                    // element is opened.
                    owner.viewer.expandToLevel(event.item.getData(), -1);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e1) {
                // A failed reflective call is logged and the plain one-level expansion is kept.
                Logger.error(e1, "Failed to call setInputState on a Widget to expand all tree items");
            }
        }
    }

    @Override
    protected void handleTreeCollapse(TreeEvent event) {
        // This mirrors handleTreeExpand, but calls the removed callbacks instead of the inserted
        // ones.
        if (event.item instanceof TreeItem) {
            TreeItem treeItem = (TreeItem) event.item;
            if (treeItem.getData() instanceof RootDocument) {
                RootDocument item = (RootDocument) treeItem.getData();
                expansionHandler.onDocumentRemoved(item, this);
            } else if (treeItem.getData() instanceof ObjectNode) {
                ObjectNode item = (ObjectNode) treeItem.getData();
                expansionHandler.onValueRemoved(item, this);
            } else if (treeItem.getData() instanceof ArrayNode) {
                ArrayNode item = (ArrayNode) treeItem.getData();
                expansionHandler.onNodesRemoved(item, this);
            }
        }
        // The listener runs before the viewer collapses the item, while the children are still
        // present.
        super.handleTreeCollapse(event);
        if (OperatingSystem.isWindows() && owner.editable && null != owner.setInputStateMethod) {
            try {
                Event stateEvent = new org.eclipse.swt.widgets.Event();
                owner.setInputStateMethod.invoke(owner.tree, stateEvent, -1);
                // Alt held while collapsing: collapse the whole subtree
                if ((stateEvent.stateMask & SWT.ALT) != 0) {
                    // With Alt held, every level below the element is collapsed, not just the
                    // clicked item.
                    owner.viewer.collapseToLevel(event.item.getData(), -1);
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e1) {
                Logger.error(e1, "Failed to call setInputState on a Widget to expand all tree items");
            }
        }
    }
}
