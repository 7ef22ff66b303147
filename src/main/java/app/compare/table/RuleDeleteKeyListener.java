/*
 * Key handler for the rule list: pressing Delete asks the panel to remove a rule, and every other
 * key is ignored.
 */
package app.compare.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RuleDeleteKeyListener extends KeyAdapter {

	final ComparisonPanel panel;


	RuleDeleteKeyListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			panel.removeRule();
		}
	}

}
