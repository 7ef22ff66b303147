package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action for "Copy Selected Documents"; it calls copyDocuments on the view.
 */
class CopySelectedDocumentsListener extends SelectionAdapter
{
   final DocumentsViewBase valuesView;
   
   CopySelectedDocumentsListener(DocumentsViewBase valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copyDocuments();
	}
}
