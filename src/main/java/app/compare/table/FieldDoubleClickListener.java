/*
 * Mouse handler for the field table: a double-click adds a new field row, but only when no row is
 * currently selected.
 */
package app.compare.table;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import app.utils.ArrayUtils;

class FieldDoubleClickListener extends MouseAdapter {

	final ComparisonPanel panel;


	FieldDoubleClickListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (ArrayUtils.isArrayNullOrEmpty(panel.fieldTable.getSelection())) {
			panel.addField();
		}
	}

}
