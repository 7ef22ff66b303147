/*
 * Mouse handler for the rule table: a double-click creates a new rule only when no rule row is
 * selected, so double-clicking an existing row does nothing.
 */
package app.compare.table;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import app.utils.ArrayUtils;

class RuleDoubleClickListener extends MouseAdapter {

	final ComparisonPanel panel;


	RuleDoubleClickListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (ArrayUtils.isArrayNullOrEmpty(panel.ruleTable.getSelection())) {
			panel.addRule();
		}
	}

}
