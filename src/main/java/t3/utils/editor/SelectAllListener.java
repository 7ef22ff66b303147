/*
 * Selects all text in the viewer's widget, then also runs the editor's selectAllAction when one is
 * set; a null action is skipped.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {
	
	final CodeEditor owner;
	
	SelectAllListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.viewer.getTextWidget().selectAll();
		if (owner.selectAllAction != null) owner.selectAllAction.run();
	}
}
