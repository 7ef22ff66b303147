/*
 * Appends a stage at the end of the pipeline and then selects the number the view returns for it,
 * so the new stage becomes the current one.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineAddStageListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineAddStageListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    int newStageNum = this.owner.view.appendStage();
    this.owner.view.selectStage(newStageNum);

  }
}
