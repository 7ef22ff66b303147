package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * List "Copy Selected Documents" action; it calls copyDocuments on the view.
 */
class ListCopySelectedDocumentsListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopySelectedDocumentsListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copyDocuments();
	}
}
