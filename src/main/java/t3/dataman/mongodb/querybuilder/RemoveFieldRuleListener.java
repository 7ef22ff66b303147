/*
 * Removes the owning row from its group, recomputes the group's include state without it, lays out
 * the group and the editor, then fires a change.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldRuleListener extends SelectionAdapter {
	final FieldCriterionEditor container;
	
	RemoveFieldRuleListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void widgetSelected(SelectionEvent e) {
		container.group.removeChild(container);
		container.group.updateIncludeState();
		container.group.layout(true);
		container.group.editor.layoutContent();
		container.group.editor.fireChanged();				
	}
}
