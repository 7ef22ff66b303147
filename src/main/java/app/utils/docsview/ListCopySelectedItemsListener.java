/*
 * Handler for copying several selected list items; it calls copySelectionAs in FIELD mode on its
 * DocumentListView.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListCopySelectedItemsListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopySelectedItemsListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copySelectionAs(CopyMode.FIELD);
	}
}
