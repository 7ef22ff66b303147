/*
 * Confirms the editor when Enter is pressed in the field combo; for any other key the handler
 * returns at once.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class FieldKeyListener extends KeyAdapter
{
	final ProjectionFieldPanel fieldPanel;
	
	FieldKeyListener(ProjectionFieldPanel panel)
	{
		this.fieldPanel = panel;
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
		if (!SwtUtils.isEnterKey(e.keyCode)) return;
		
		this.fieldPanel.container.editor.confirm();
	}
}
