/*
 * When the remove button is pressed, takes this row out of its group, then recomputes the query
 * state, lays out the group and the editor content, and reports a change.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldListener extends SelectionAdapter
{
	final ProjectionFieldPanel fieldPanel;
	
	RemoveFieldListener(ProjectionFieldPanel panel)
	{
		this.fieldPanel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		fieldPanel.container.removeField(fieldPanel);
		fieldPanel.container.updateQueryState();
		fieldPanel.container.layout(true);
		fieldPanel.container.editor.layoutContent();
		fieldPanel.container.editor.fireChanged();
	}
}
