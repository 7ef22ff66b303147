/*
 * Marks the top-level tab active, then shows the input of the selected stage; it does nothing when
 * no stage is selected.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ShowSelectedStageInputListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  ShowSelectedStageInputListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    StageEntry se = owner.getSelectedStage();
    if (se != null)
      owner.showStageInput(se);
  }
}
