/*
 * Inserts a new stage at the selected stage's number, then puts the selection back in whichever
 * view held it, the pipeline tree or the stages folder.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class AddStageBeforeSelectedListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  AddStageBeforeSelectedListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    StageEntry se = owner.getSelectedStage();
    if (se != null)
    {
      // Both flags are captured before insertStage, so the branch below follows the selection
      // state from before the insert.
      boolean wasPipelineSelected = owner.isPipelineSelected();
      boolean wasPreviousSelected = !wasPipelineSelected && owner.isStageSelected();
      owner.insertStage(se.stageNumber);
      if (wasPipelineSelected)
      {
        owner.selectStage(se.stageNumber);
      }
      else if (wasPreviousSelected)
      {
        // The folder index is stageNumber minus one; for stage 3, tab 2 is selected.
        owner.stagesFolder.setSelection(se.stageNumber - 1);
      }
    }
  }
}
