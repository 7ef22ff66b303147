/*
 * Forwards a selection straight to the view's clearCriteria; unlike ClearSelectionListener, it
 * does not call onUserAction beforehand.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearCriteriaListener
	extends SelectionAdapter
{
	final GridFsView owner;
	ClearCriteriaListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.clearCriteria();
	}
}
