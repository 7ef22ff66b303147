/*
 * Marks the top-level tab active, then asks the application window to open server information for
 * this aggregation composite.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class OpenBuildInfoListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  OpenBuildInfoListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    AppWindow.getInstance().openServerInfoFor(owner);
  }
}
