/*
 * Lets Enter pressed in a sort row's field combo confirm the query builder through the host,
 * whatever text the combo holds.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class FieldComboKeyListener extends KeyAdapter {
    final SortFieldRow field;

    FieldComboKeyListener(SortFieldRow field) {
		this.field = field;
	}

	@Override
	public void keyPressed(KeyEvent e) {
    	if (SwtUtils.isEnterKey(e.keyCode))
    		field.panel.host.confirm();
	}
}
