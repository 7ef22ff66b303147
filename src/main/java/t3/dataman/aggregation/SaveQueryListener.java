/*
 * Marks the top-level tab active, then has the application window save the owner's query.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;
import t3.utils.gui.TabKind;

class SaveQueryListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  SaveQueryListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    AppWindow.getInstance().saveQuery(owner);
  }
}
