/*
 * Mouse handling for the result table. A press syncs the model selection with the table; a double
 * click syncs and then confirms when a row is selected.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Table;

class TableMouseListener extends MouseAdapter
{
	final Table table;
	final SearchPopup popup;

	TableMouseListener( SearchPopup popup, final Table table )
	{
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void mouseDown( MouseEvent e )
	{
		popup.selectCurrent( table );
	}

	@Override
	public void mouseDoubleClick( MouseEvent e )
	{
		popup.selectCurrent( table );
		// Confirms only when something is selected, so a double click on an empty table does not
		// close the popup.
		if( popup.model.getSelected( ) != null )
		{
			popup.model.confirmSelection( );
		}
	}
}
