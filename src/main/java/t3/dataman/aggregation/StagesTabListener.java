/*
 * Marks the stages folder as the active tab kind and passes the chosen tab item to selectTab; a
 * selection whose item is not a CTabItem only updates activeTab.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class StagesTabListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  StagesTabListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    owner.activeTab = TabKind.STAGES;
    if (event.item instanceof CTabItem)
      owner.selectTab((CTabItem) event.item);
  }
}
