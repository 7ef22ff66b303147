/*
 * Asks the view to show the input reaching the stage captured when the menu was built; a null
 * stage, meaning none was selected, does nothing.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowInputListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  ShowInputListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      this.owner.view.showStageInput(this.stage);
    }
  }
}
