/*
 * On selection, duplicates the owning criterion row inside its group, then lays out the group and
 * the whole editor before telling the editor the query changed.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloneFieldRuleListener extends SelectionAdapter {
	final FieldCriterionEditor container;
	
	CloneFieldRuleListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void widgetSelected(SelectionEvent e) {
		container.group.duplicateCondition(container);
		container.group.layout(true);
		container.group.editor.layoutContent();
		container.group.editor.fireChanged();				
	}
}
