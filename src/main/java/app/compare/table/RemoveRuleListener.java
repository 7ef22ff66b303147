/*
 * Context-menu handler that reaches the panel through its owning rule menu and asks it to remove a
 * rule.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRuleListener extends SelectionAdapter {
	final RuleContextMenu owner;
	
	RemoveRuleListener(RuleContextMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.panel.removeRule();
	}
	
}
