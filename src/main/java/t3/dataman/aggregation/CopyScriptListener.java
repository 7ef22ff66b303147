/*
 * Toolbar handler: it marks the top-level tab active, then has the owning composite copy its
 * script.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class CopyScriptListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  CopyScriptListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    owner.copyScript();
  }
}
