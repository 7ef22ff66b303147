/*
 * Closes the filter dialog with NO_ID as its return code, set before close so the code returned to
 * the opener marks Clear, not OK or Cancel.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelClearListener
	extends SelectionAdapter
{
	final FilterDialog dialog;
	CancelClearListener(FilterDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.dialog.setReturnCode(IDialogConstants.NO_ID);
		this.dialog.close();
	}
}
