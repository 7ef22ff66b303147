/*
 * Menu handler that forwards a click to the view; DocumentViewBase answers copyDocuments by
 * copying the selected documents.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentListener extends SelectionAdapter
{

final DocumentViewBase view;

CopyDocumentListener( DocumentViewBase view )
{
	this.view = view;
}

@Override
public void widgetSelected( SelectionEvent e )
{
    // Calls copyDocuments on the view.
    view.copyDocuments();
}

}
