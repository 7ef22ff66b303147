/*
 * Selection handler that reports user activity to the owning view first, then clears its criteria
 * through clearCriteria.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener
	extends SelectionAdapter
{
	final GridFsView owner;

	ClearSelectionListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		this.owner.onUserAction();

		this.owner.clearCriteria();
	}
}
