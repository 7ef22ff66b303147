/*
 * Passes each key press to the container's shortcut handler, together with the target view as the
 * view the key came from.
 */
package app.sync.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TargetKeyListener extends KeyAdapter
{
	final SyncViewContainer container;
	
	
	TargetKeyListener(SyncViewContainer container)
	{
		this.container = container; 
	}
	

	@Override
	public void keyPressed(KeyEvent e)
	{
		this.container.handleKeyShortcut(e, this.container.targetView);
	}
}
