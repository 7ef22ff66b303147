/*
 * Calls the view's createOrUpdateView with true when picked; the menu adds this item only while
 * the view is in view mode.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineCreateViewListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineCreateViewListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.view.createOrUpdateView(true);
  }
}
