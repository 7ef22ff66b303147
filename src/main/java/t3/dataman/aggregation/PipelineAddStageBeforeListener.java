/*
 * Inserts a new stage at the captured stage's current number and then selects the tab just before
 * that stage. Nothing happens when no stage was selected when the menu was built.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineAddStageBeforeListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  PipelineAddStageBeforeListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      this.owner.view.insertStage(this.stage.stageNumber);
      // the stage number is read again, since inserting may renumber this stage
      this.owner.view.selectStage(this.stage.stageNumber - 1);
    }
  }
}
