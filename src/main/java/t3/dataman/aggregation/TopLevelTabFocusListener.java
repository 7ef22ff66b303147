/*
 * Records the top-level tab as the active tab kind each time the watched control gains focus.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class TopLevelTabFocusListener extends FocusAdapter
{
  final AggregationComposite owner;
  
  TopLevelTabFocusListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
  }
}
