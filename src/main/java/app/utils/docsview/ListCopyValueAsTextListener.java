/*
 * Menu selection handler that asks its DocumentListView to copy the current selection in
 * VALUE_AS_TEXT mode, the value rendered as text.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListCopyValueAsTextListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopyValueAsTextListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copySelectionAs(CopyMode.VALUE_AS_TEXT);
	}
}
