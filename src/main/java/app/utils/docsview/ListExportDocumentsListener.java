/*
 * Menu handler that runs exportDocuments on its DocumentListView, which warns and returns false
 * when the list is empty.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListExportDocumentsListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListExportDocumentsListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.exportDocuments();
	}
}
