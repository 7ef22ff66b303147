/*
 * Selects the tab in the owner's tab folder whose index equals the captured stage's number, so
 * stage numbers double as tab indices; a null stage does nothing.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineEditStageListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  PipelineEditStageListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      this.owner.tabFolder.setSelection(this.stage.stageNumber);
    }
  }
}
