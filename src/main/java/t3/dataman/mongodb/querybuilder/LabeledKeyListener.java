/*
 * Pressing Enter in the second text field of a two-value editor asks the host to confirm, the same
 * as in the first field.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class LabeledKeyListener extends KeyAdapter {
	final LabeledValueEditor owner;
	
	LabeledKeyListener(LabeledValueEditor owner) {
		this.owner = owner;
	}
	
	public void keyPressed(KeyEvent e) {
		if(SwtUtils.isEnterKey(e.keyCode)) {
			owner.listener.confirm();
		}
	}
}
