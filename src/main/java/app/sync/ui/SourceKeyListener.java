/*
 * Passes each key press to the container's shortcut handler, together with the source view as the
 * view the key came from.
 */
package app.sync.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SourceKeyListener extends KeyAdapter
{
	final SyncViewContainer container;
	
	
	SourceKeyListener(SyncViewContainer container)
	{
		this.container = container; 
	}
	

	@Override
	public void keyPressed(KeyEvent e)
	{
		this.container.handleKeyShortcut(e, this.container.sourceView);
	}
}
