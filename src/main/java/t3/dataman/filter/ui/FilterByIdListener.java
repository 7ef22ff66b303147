/*
 * Forwards a selection to the view's filterById without calling onUserAction first, unlike the
 * tracked filter listeners.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterByIdListener
	extends SelectionAdapter
{
	final GridFsView owner;
	FilterByIdListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.filterById();
	}
}
