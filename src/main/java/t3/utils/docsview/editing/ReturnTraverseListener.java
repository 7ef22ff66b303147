package t3.utils.docsview.editing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ReturnTraverseListener implements TraverseListener {
    final DialogCellEditorBase owner;
    ReturnTraverseListener(DialogCellEditorBase owner) {
        this.owner=owner;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        // Return is turned into a Ctrl+Tab traversal (Shift for backwards)
        if (event.detail== SWT.TRAVERSE_RETURN) {
            event.detail= SWT.TRAVERSE_TAB_NEXT;
            event.stateMask|= SWT.CONTROL;
            event.character='\u0000';
            event.keyCode=0;
            if ((event.stateMask& SWT.SHIFT)== SWT.SHIFT)
                event.detail= SWT.TRAVERSE_TAB_PREVIOUS;
        }
        if ((event.detail== SWT.TRAVERSE_TAB_NEXT||event.detail== SWT.TRAVERSE_TAB_PREVIOUS)&&
                (event.stateMask& SWT.CONTROL)== SWT.CONTROL) {
            owner.getControl().traverse(event.detail, event);
            event.doit=false;
        }
        event.doit=false;
    }
}
