package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * List "Copy Document" action; it calls copyDocuments on the view.
 */
class ListCopyDocumentListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopyDocumentListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copyDocuments();
	}
}
