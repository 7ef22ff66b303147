/*
 * Flips the owner's retainPreviousTabs flag, copies the new value into the application settings
 * and saves them at once, so the choice persists.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.settings.AppSettings;

class RetainPreviousTabsListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  RetainPreviousTabsListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    owner.retainPreviousTabs = !owner.retainPreviousTabs;
    AppSettings.getInstance().setRetainPrevAggregationResultTabs(owner.retainPreviousTabs);
    AppSettings.getInstance().save();
  }
}
