/*
 * When the enable check box changes, updates the row's combo enabled state, has the group
 * recompute its query state, then notifies the editor.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableSelectionListener extends SelectionAdapter
{
	final ProjectionFieldPanel fieldPanel;
	
	EnableSelectionListener(ProjectionFieldPanel panel)
	{
		this.fieldPanel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		fieldPanel.updateEnabledState();
		fieldPanel.container.updateQueryState();
		fieldPanel.container.editor.fireChanged();
	}
}
