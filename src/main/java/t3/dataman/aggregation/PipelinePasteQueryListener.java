/*
 * Delegates to the view's pasteScript when picked; it does not depend on any selected stage.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelinePasteQueryListener extends SelectionAdapter {
  final PipelineMenuListener owner;

  PipelinePasteQueryListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    owner.view.pasteScript();
  }
}
