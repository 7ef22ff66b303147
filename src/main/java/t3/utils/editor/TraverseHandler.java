/*
 * Handles traversal keys: Escape hides the find bar and resets the search start, Return is
 * cancelled, and Tab moves focus to the replace field when that field is visible.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseHandler implements TraverseListener {
    final CodeEditor owner;

    TraverseHandler(CodeEditor sourceEditor) {
	owner = sourceEditor;
    }

    public void keyTraversed(TraverseEvent e) {

	if (e.detail == SWT.TRAVERSE_ESCAPE) {
	    owner.hideFindBar();
	    owner.resetSearchStart();
	    e.doit = false;
	} else if (e.detail == SWT.TRAVERSE_RETURN) {
	    // Cancelling here stops Return from moving focus or activating a default button.
	    e.doit = false;
	} else if (e.detail == SWT.TRAVERSE_TAB_NEXT && owner.replaceText.isVisible()) {
	    owner.replaceText.setFocus();
	    e.doit = false;
	}
    }
}
