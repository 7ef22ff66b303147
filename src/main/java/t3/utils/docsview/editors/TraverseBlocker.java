package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Used to block the use of <code>Enter</code> key while in the {@link DbRefEditorDialog} dialog.
 */
class TraverseBlocker implements TraverseListener {

    /**
     * Kept for symmetry with the other listeners; keyTraversed does not use it.
     */
    final DbRefEditorDialog dbRefEditor;

    TraverseBlocker(DbRefEditorDialog dbRefEditor) {
        this.dbRefEditor = dbRefEditor;
    }

    public void keyTraversed( TraverseEvent e ) {
        // Cancels Return traversal unless Ctrl is held, so Ctrl+Enter still activates the default
        // button.
        if( SWT.TRAVERSE_RETURN == e.detail ) {
            if( 0 == (SWT.CTRL & e.stateMask) ) {
                e.doit = false;
            }
        }

    }
}
