/*
 * Pressing Enter in a value editor's text control asks the host to confirm; other keys are
 * ignored.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class ValueKeyListener extends KeyAdapter {
	final ValueEditor editor;
	
	ValueKeyListener(ValueEditor editor) {
		this.editor = editor;
	}
	
	public void keyPressed(KeyEvent e) {
		if(SwtUtils.isEnterKey(e.keyCode)) {
			editor.listener.confirm();
		}
	}
}
