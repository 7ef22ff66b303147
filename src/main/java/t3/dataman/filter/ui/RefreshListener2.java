/*
 * Forwards a selection straight to the view's refresh, with no onUserAction call and no change to
 * skip or limit.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener2
	extends SelectionAdapter
{
	final GridFsView owner;
	RefreshListener2(GridFsView owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.refresh();
	}
}
