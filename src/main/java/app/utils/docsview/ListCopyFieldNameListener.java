/*
 * Menu selection handler that asks its DocumentListView to copy the current selection in
 * FIELD_NAME mode, that is, the field's name.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ListCopyFieldNameListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   ListCopyFieldNameListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.copySelectionAs(CopyMode.FIELD_NAME);
	}
}
