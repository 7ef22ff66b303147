/*
 * Handles double-clicks in the documents tree. If the first selected element has children, it
 * toggles that element: a collapsed element opens one level, and an expanded one closes all the
 * way down. If the element is a DocumentNodeItem, it also loads that item's next page, refreshes
 * the item's owner and moves the selection to the node that was the item's last child before the
 * page advanced.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;

import app.utils.document.DocumentNode;

class TreeDoubleClickListener implements IDoubleClickListener {
    final DocsTreeView owner;

    TreeDoubleClickListener(DocsTreeView owner) {
        this.owner = owner;
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // An empty selection gives no element to act on, so the click is ignored.
        if (selection == null || selection.isEmpty()) {
            return;
        }
        Object element = selection.getFirstElement();
        // The viewer's content provider is assumed to be an ITreeContentProvider; it decides
        // whether the element can be toggled.
        ITreeContentProvider contentProvider = (ITreeContentProvider) owner.viewer.getContentProvider();
        if (contentProvider.hasChildren(element)) {
            // An expanded element is collapsed through all its levels, while a collapsed one is
            // opened only one level.
            if (owner.viewer.getExpandedState(element))
                owner.viewer.collapseToLevel(element, ExpandableTreeViewer.ALL_LEVELS);
            else
                owner.viewer.expandToLevel(element, 1);
        }
        if (element instanceof DocumentNodeItem) {
            DocumentNodeItem nodeItem = (DocumentNodeItem) selection.getFirstElement();
            // The new node is read before advancePage(), and the selection moves to it after the
            // parent is refreshed so that the node is shown.
            DocumentNode newNode = nodeItem.getLastChild();
            nodeItem.advancePage();
            // The owner, not the item itself, is refreshed so that the nodes of the new page
            // appear under it.
            owner.viewer.refresh(nodeItem.getOwner());
            if (null != newNode) {
                owner.viewer.setSelection(new StructuredSelection(newNode), true);
            }
        }
    }
}
