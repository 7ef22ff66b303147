/*
 * Key handling for the result table and the search box. Up and Down move the table selection with
 * wrap-around and update the model, and Enter confirms the current row. Every other key passes
 * through unchanged.
 */
package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Table;

class TableKeyListener extends KeyAdapter
{
	final Table table;
	final SearchPopup popup;

	TableKeyListener( SearchPopup popup, final Table table )
	{
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void keyPressed( KeyEvent event )
	{
		// The key is consumed by default so the widget does not also act on arrows and Enter; it
		// is reset to true for other keys.
		event.doit = false;
		int index = table.getSelectionIndex( );
		if( event.keyCode == SWT.ARROW_UP )
		{
			// Wraps from the first row to the last. With no selection the index starts at -1 and
			// also goes to the last row.
			if( --index < 0 )
			{
				index = table.getItemCount( ) - 1;
			}
			table.setSelection( index );
			popup.selectCurrent( table );
		}
		else if( event.keyCode == SWT.ARROW_DOWN )
		{
			// Wraps from the last row to row 0; for example, index 2 in a 3-row table becomes 0.
			if( ++index >= table.getItemCount( ) )
			{
				index = 0;
			}
			table.setSelection( index );
			popup.selectCurrent( table );
		}
		else if( event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR )
		{
			// Syncs the selection first so confirmSelection sees the highlighted row.
			popup.selectCurrent( table );
			popup.model.confirmSelection( );
		}
		else
		{
			event.doit = true;
		}
	}
}
