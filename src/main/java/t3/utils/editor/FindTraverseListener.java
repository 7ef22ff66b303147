/*
 * Traversal handler for the find bar. Escape hides the bar and resets the search start. Tab and
 * Shift+Tab move focus to the find toolbar and the find text.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class FindTraverseListener implements TraverseListener {
	
	final CodeEditor owner;
	
	FindTraverseListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override public void keyTraversed(TraverseEvent e) {
		if (e.detail == SWT.TRAVERSE_ESCAPE) {
			owner.hideFindBar();
			owner.resetSearchStart();
			e.doit = false;
		}
		else if (e.detail == SWT.TRAVERSE_RETURN) {
			// With doit false the Return traversal is cancelled, so SWT delivers the key to the
			// control as an ordinary key event.
			e.doit = false;
		}
		else if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
			e.doit = false;
			owner.findToolBar.setFocus();
		}
		else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			e.doit = false;
			owner.findText.setFocus();
		}
	}
}
