/*
 * Menu handler with the same effect as CopyDocumentListener: it calls copyDocuments, which
 * DocumentViewBase routes to copying the selected documents.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectedDocumentsListener extends SelectionAdapter
{

final DocumentViewBase view;

CopySelectedDocumentsListener( DocumentViewBase view )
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
