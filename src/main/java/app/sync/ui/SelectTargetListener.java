/*
 * Copies the container's selected items in the TARGET direction when its widget is selected,
 * leaving all the work to copySelectedItems.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.docloc.CopyDirection;

class SelectTargetListener extends SelectionAdapter
{
	final SyncViewContainer container;
	
	
	SelectTargetListener(SyncViewContainer container)
	{
		this.container = container;
	}

	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.container.copySelectedItems(CopyDirection.TARGET);
	}
}
