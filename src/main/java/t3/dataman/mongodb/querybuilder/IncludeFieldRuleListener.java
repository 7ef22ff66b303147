/*
 * When a row's include control is toggled, updates that row's enabled state, then its group's
 * include state, and fires a change on the editor.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeFieldRuleListener extends SelectionAdapter {
	final FieldCriterionEditor container;
	
	IncludeFieldRuleListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void widgetSelected(SelectionEvent e) {
		container.updateEnabledState();
		container.group.updateIncludeState();
		container.group.editor.fireChanged();
	}
}
