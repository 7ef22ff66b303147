/*
 * Selection handler that reports user activity, then asks the view to change page by -1, one step
 * back.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DecrementListener
	extends SelectionAdapter
{
	final GridFsView owner;

	DecrementListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.onUserAction();

		this.owner.changePage(-1);
	}
}
