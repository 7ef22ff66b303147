/*
 * Pressing Enter anywhere this listener is attached in a criterion row asks the group's editor to
 * confirm; other keys are ignored.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class RowKeyListener extends KeyAdapter {
	final FieldCriterionEditor container;
	
	RowKeyListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void keyPressed(KeyEvent e){
		if (SwtUtils.isEnterKey(e.keyCode))
			container.group.editor.confirm();
	}
}
