/*
 * Bound to a single result tab; when that tab becomes the selected item it starts the pipeline
 * explain, unless owner.explainPending shows one is already under way.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResultTabSelectionListener extends SelectionAdapter
{
  final CTabItem tab;
  final AggregationComposite owner;
  
  ResultTabSelectionListener(AggregationComposite owner, CTabItem tab)
  {
    this.owner = owner;
    this.tab = tab;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    if (tab == e.item && !owner.explainPending)
    {
      owner.explainPipeline();
    }
  }
}
