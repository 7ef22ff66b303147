/*
 * Excludes the stage captured when the menu was built by calling the view's setStageEnabled with
 * false; a null stage, meaning none was selected, does nothing.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcludeStageListener extends SelectionAdapter {

  final StageEntry stage;

  final PipelineMenuListener owner;

  ExcludeStageListener(PipelineMenuListener owner, StageEntry stage) {
    this.owner = owner;
    this.stage = stage;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (this.stage != null) {
      this.owner.view.setStageEnabled(this.stage, false);
    }
  }
}
