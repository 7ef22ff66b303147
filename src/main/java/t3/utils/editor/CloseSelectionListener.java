/*
 * Selection handler that, whenever its widget is selected, calls replaceCurrent on the owning
 * CodeEditor and does nothing else.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseSelectionListener extends SelectionAdapter {
	
	final CodeEditor owner;
	
	CloseSelectionListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.replaceCurrent();
	}
}
