/*
 * Refreshes the owning view when a key press carries either of the two key codes tested below;
 * every other key is ignored.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener
	extends KeyAdapter
{
	final GridFsView owner;
	EnterKeyListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.keyCode == 13 || e.keyCode == 16777296) {
			this.owner.refresh();
		}
	}
}
