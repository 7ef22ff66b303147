/*
 * Asks the view to show the output of the stage captured when the menu was built; a null stage,
 * meaning none was selected, does nothing.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowOutputListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  ShowOutputListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      owner.view.showStageOutput(this.stage);
    }
  }
}
