/*
 * Passes each table selection change, such as a click or a keyboard move handled by the table
 * itself, to the model through selectCurrent.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;

class TableSelectionListener extends SelectionAdapter
{
	final Table table;
	final SearchPopup popup;

	TableSelectionListener( SearchPopup popup, final Table table )
	{
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		popup.selectCurrent( table );
	}
}
