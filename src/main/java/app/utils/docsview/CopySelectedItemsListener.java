/*
 * Handler for copying several selected items; it calls copySelectionAs in FIELD mode on any
 * DocumentsViewBase it was given.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectedItemsListener extends SelectionAdapter
{
   final DocumentsViewBase valuesView;
   
   CopySelectedItemsListener(DocumentsViewBase valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copySelectionAs(CopyMode.FIELD);
	}
}
