/*
 * Appends a stage and moves the selection to it: through selectStage when the pipeline tree had
 * the selection, otherwise by selecting the folder tab at the returned index.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class AppendStageListener extends SelectionAdapter
{
  final AggregationComposite owner;
  
  AppendStageListener(AggregationComposite owner)
  {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    owner.activeTab = TabKind.TOP_LEVEL_TAB;
    // Read before appendStage, so the branch below follows the selection as it was before
    // appending.
    final boolean wasPipelineSelected = owner.isPipelineSelected();
    int index = owner.appendStage();
    if (wasPipelineSelected)
    {
      owner.selectStage(index);
    }
    else
    {
      owner.stagesFolder.setSelection(index);
    }
  }
}
