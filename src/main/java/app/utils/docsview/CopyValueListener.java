/*
 * Menu selection handler that asks the DocumentValuesView it was built with to copy the current
 * selection in VALUE mode.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueListener extends SelectionAdapter
{
   final DocumentValuesView valuesView;
   
   CopyValueListener(DocumentValuesView valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copySelectionAs(CopyMode.VALUE);
	}
}
