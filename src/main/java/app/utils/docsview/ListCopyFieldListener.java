/*
 * Menu selection handler that asks the DocumentListView it was built with to copy the current
 * selection in FIELD mode.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListCopyFieldListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopyFieldListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copySelectionAs(CopyMode.FIELD);
	}
}
