/*
 * Bound to a single tab; it moves keyboard focus to the pipeline tree when that tab is the
 * selected item and ignores selections of other tabs.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabActivationListener extends SelectionAdapter
{
  final CTabItem tab;
  final AggregationComposite owner;
  
  TabActivationListener(AggregationComposite owner, CTabItem tab)
  {
    this.owner = owner;
    this.tab = tab;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    if (tab == e.item)
      owner.pipelineViewer.getTree().setFocus();
  }
}
