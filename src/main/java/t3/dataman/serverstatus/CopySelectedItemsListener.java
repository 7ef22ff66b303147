/*
 * Menu handler for the multiple-selection menu. It copies in the FIELD mode, the same call that
 * CopyFieldListener makes for a single value.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopySelectedItemsListener extends SelectionAdapter
{

final DocumentViewBase view;


CopySelectedItemsListener( DocumentViewBase view )
{
	this.view = view;
}


@Override
public void widgetSelected( SelectionEvent e )
{
	view.copySelectionAs(CopyMode.FIELD );
}

}
