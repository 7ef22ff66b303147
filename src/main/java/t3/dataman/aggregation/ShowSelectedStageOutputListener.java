/*
 * Marks the top-level tab active, then shows the output of the selected stage; it does nothing
 * when no stage is selected.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ShowSelectedStageOutputListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  ShowSelectedStageOutputListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    StageEntry se = owner.getSelectedStage();
    if (se != null)
      owner.showStageOutput(se);
  }
}
