/*
 * When a criterion row's operator changes, lets the row react, re-lays out the value area and the
 * editor, fires a change, then moves focus to the value editor.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldRuleOperatorListener extends SelectionAdapter {
	final FieldCriterionEditor container;
	
	FieldRuleOperatorListener(FieldCriterionEditor container) {
		this.container = container;
	}
	
	public void widgetSelected(SelectionEvent e) {
		container.onOperatorChanged();
		container.valueHolder.layout(true);
		container.group.editor.layoutContent();
		container.group.editor.fireChanged();
		// The runnable reads container.valueEditor when it runs after this event, so it focuses
		// whichever value editor the operator change left in place.
		container.getDisplay().asyncExec(() -> container.valueEditor.focus());
	}
}
