/*
 * Menu selection handler that asks its DocumentValuesView to copy the current selection in
 * VALUE_AS_TEXT mode, the value rendered as text.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAsTextListener extends SelectionAdapter
{
   final DocumentValuesView valuesView;
   
   CopyValueAsTextListener(DocumentValuesView valuesView)
   {
      this.valuesView = valuesView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		valuesView.copySelectionAs(CopyMode.VALUE_AS_TEXT);
	}
}
