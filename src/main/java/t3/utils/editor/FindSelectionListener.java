/*
 * Selection handler that hides the owning CodeEditor's find bar whenever its widget is selected,
 * ignoring the event's details.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FindSelectionListener extends SelectionAdapter {
	
	final CodeEditor owner;
	
	FindSelectionListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override public void widgetSelected(SelectionEvent e) {
		owner.hideFindBar();
	}
}
