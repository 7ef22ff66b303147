/*
 * Toolbar handler that navigates to the final page, starting at lastIndex minus pageSize plus one
 * and clamped at zero. For example, last index 99 with page size 20 starts at 80.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipToLastPageListener extends SelectionAdapter
{
   final DocumentListView listView;
   
   SkipToLastPageListener(DocumentListView listView)
   {
      this.listView = listView;
   }

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		listView.navigateTo(Math.max(0, listView.resultList.getLastIndex() -
      listView.pageSize + 1), listView.pageSize);
	}
}
