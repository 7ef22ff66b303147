/*
 * Calls resetSearchStart on the owning CodeEditor on every modification of the text it is attached
 * to, including each typed character.
 */
package t3.utils.editor;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FindTextModifyListener implements ModifyListener {
	
	final CodeEditor owner;
	
	FindTextModifyListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override public void modifyText(ModifyEvent e) {
		owner.resetSearchStart();
	}
	
}
