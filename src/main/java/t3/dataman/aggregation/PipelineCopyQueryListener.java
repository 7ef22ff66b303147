/*
 * Delegates to the view's copyScript when picked, with no stage involved, so it works whether or
 * not a stage is selected.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineCopyQueryListener extends SelectionAdapter {
  final PipelineMenuListener owner;

  PipelineCopyQueryListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.view.copyScript();
  }
}
