/*
 * Menu selection handler that asks the DocumentValuesView it was built with to copy the current
 * selection in FIELD mode.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldListener extends SelectionAdapter
{
   final DocumentValuesView valuesView;
   
   CopyFieldListener(DocumentValuesView valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copySelectionAs(CopyMode.FIELD);
	}
}
