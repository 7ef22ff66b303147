/*
 * Decides at drag start whether the selected source-tree node may be dragged, and publishes the
 * selection through LocalSelectionTransfer for a drop target in the same process. A database may
 * be dragged only while the comparison set does not already contain all its nodes. A collection
 * may be dragged only while its path is absent. Rejected drags are cancelled and the selection is
 * cleared.
 */
package app.compare.ui;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

class TreeDragSourceAdapter extends DragSourceAdapter  {

    final ComparisonSet mapper;
    final CompareAndSyncTab panel;

    TreeDragSourceAdapter(CompareAndSyncTab panel, ComparisonSet mapper) {
        super();
        this.panel = panel;
        this.mapper = mapper;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        super.dragStart(event);
        // Always reads sourceViewer's selection, whatever the event's source.
        StructuredSelection selectionObject = (StructuredSelection)
            panel.sourceViewer.getSelection();
        LocalSelectionTransfer localSelectionTransfer =
            LocalSelectionTransfer.getTransfer();
        // Set before the check, so a rejected or empty drag still leaves this selection in the
        // transfer.
        localSelectionTransfer.setSelection(selectionObject);
        // An empty selection skips the check entirely, and the drag is not vetoed.
        if (!selectionObject.isEmpty()) {
            Object element = selectionObject.getFirstElement();
            // only database and collection nodes can be dragged
            boolean allow = false;
            if (element instanceof DatabaseNode) {
                DatabaseNode databaseNode = (DatabaseNode) element;
                allow = !mapper.containsAllNodes(databaseNode);
            } else if (element instanceof CollectionNode) {
                CollectionNode collectionNode = (CollectionNode) element;
                allow = !mapper.containsPath(collectionNode);
            }
            if (allow) {
                // Expands the dragged node three levels down.
                panel.sourceViewer.expandToLevel(element, 3);
            } else {
                // Setting doit to false cancels the drag; element types other than database and
                // collection also end here, because allow stays false.
                event.doit = false;
                panel.sourceViewer.setSelection(null);
            }
        }
    }
}
