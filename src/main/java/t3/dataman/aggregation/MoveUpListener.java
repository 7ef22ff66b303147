/*
 * Asks the view to move the stage captured when the menu was built one place up; when no stage was
 * selected the stage is null and nothing happens.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  MoveUpListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      owner.view.moveStageUp(this.stage);
    }
  }
}
