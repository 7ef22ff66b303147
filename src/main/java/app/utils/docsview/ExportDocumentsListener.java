/*
 * Menu handler that runs exportDocuments on its DocumentValuesView; the boolean the export returns
 * is ignored.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportDocumentsListener extends SelectionAdapter
{
   final DocumentValuesView valuesView;
   
   ExportDocumentsListener(DocumentValuesView valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.exportDocuments();
	}
}
