package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action for "Copy Document"; it calls copyDocuments on the view.
 */
class CopyDocumentListener extends SelectionAdapter
{
   final DocumentsViewBase valuesView;
   
   CopyDocumentListener(DocumentsViewBase valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copyDocuments();
	}
}
