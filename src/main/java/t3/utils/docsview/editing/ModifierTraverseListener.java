/*
 * Traverse listener for a DialogCellEditorBase. When Ctrl is held with a tab-next or tab-previous
 * traversal, it moves focus from the owner's control using the same traversal detail.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ModifierTraverseListener implements TraverseListener {
    final DialogCellEditorBase owner;
    ModifierTraverseListener(DialogCellEditorBase owner) {
        this.owner=owner;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if ((event.detail== SWT.TRAVERSE_TAB_NEXT||event.detail== SWT.TRAVERSE_TAB_PREVIOUS)&&
                (event.stateMask& SWT.CONTROL)== SWT.CONTROL) {
            owner.getControl().traverse(event.detail, event);
            event.doit=false;
        }
        // doit is cleared for every traversal event, so no traversal of any kind leaves the field
        // through the widget's own handling.
        event.doit=false;
    }
}
