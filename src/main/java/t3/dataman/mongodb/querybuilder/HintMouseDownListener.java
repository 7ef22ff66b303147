/*
 * On a single mouse press, asks the hint panel's group container to add a new field with an empty
 * name and the flag true.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HintMouseDownListener extends MouseAdapter
{
	final DropHintPanel hintPanel;
	
	HintMouseDownListener(DropHintPanel panel)
	{
		this.hintPanel = panel;
	}
	
	@Override
	public void mouseDown(MouseEvent event)
	{
		hintPanel.container.addField("", true);
	}
}
