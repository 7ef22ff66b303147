/*
 * Menu handler that asks a document view to copy its current selection in the value-as-text mode;
 * the event itself is not read.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyAsTextListener extends SelectionAdapter
{

final DocumentViewBase view;

CopyAsTextListener( DocumentViewBase view )
{
	this.view = view;
}

@Override
public void widgetSelected( SelectionEvent e )
{
	view.copySelectionAs(CopyMode.VALUE_AS_TEXT );
}

}
