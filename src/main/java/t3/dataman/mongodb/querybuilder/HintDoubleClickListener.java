/*
 * On a double-click, asks the hint panel's group container to add a new field with an empty name
 * and the flag true.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HintDoubleClickListener extends MouseAdapter
{
	final DropHintPanel hintPanel;
	
	HintDoubleClickListener(DropHintPanel panel)
	{
		this.hintPanel = panel;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
		hintPanel.container.addField("", true);
	}
}
