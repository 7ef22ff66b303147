package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inserts a new stage right after the captured stage and selects it.
 */
class PipelineAddStageAfterListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  PipelineAddStageAfterListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // The stage was captured when the menu opened; null means the entry was built disabled, so
    // nothing happens.
    if (this.stage != null) {
      // For stage 3 this inserts at 4 and then selects 4, the new stage.
      this.owner.view.insertStage(this.stage.stageNumber + 1);
      this.owner.view.selectStage(this.stage.stageNumber + 1);
    }
  }
}
