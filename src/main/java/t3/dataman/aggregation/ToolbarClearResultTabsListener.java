/*
 * Toolbar handler for the aggregation composite, tied to it through owner.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Marks the top level active, then closes the result tabs.
 */
class ToolbarClearResultTabsListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  ToolbarClearResultTabsListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    // The activeTab write comes first, so it is already set when closeResultTabs runs.
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    owner.closeResultTabs();
  }
}
