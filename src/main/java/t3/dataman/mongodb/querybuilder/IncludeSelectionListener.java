/*
 * When the include/exclude choice changes, notifies the editor that the projection changed;
 * nothing else is updated.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeSelectionListener extends SelectionAdapter
{
	final ProjectionFieldPanel fieldPanel;
	
	IncludeSelectionListener(ProjectionFieldPanel panel)
	{
		this.fieldPanel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		fieldPanel.container.editor.fireChanged();
	}
}
