/*
 * Menu handler that asks a document view to copy its current selection in the FIELD mode; the
 * event itself is not read.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyFieldListener extends SelectionAdapter
{

final DocumentViewBase view;

CopyFieldListener( DocumentViewBase view )
{
	this.view = view;
}

@Override
public void widgetSelected( SelectionEvent e )
{
	view.copySelectionAs(CopyMode.FIELD );
}

}
