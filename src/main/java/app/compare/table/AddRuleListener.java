/*
 * Context-menu selection handler that goes through its owning rule menu to ask the panel to add a
 * new rule.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddRuleListener extends SelectionAdapter {

	final RuleContextMenu owner;


	AddRuleListener(RuleContextMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.panel.addRule();
	}

}
