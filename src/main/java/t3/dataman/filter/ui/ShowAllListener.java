/*
 * Forwards a selection to the view's showAll without calling onUserAction or refreshing here.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAllListener
	extends SelectionAdapter
{
	final GridFsView owner;
	ShowAllListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.showAll();
	}
}
