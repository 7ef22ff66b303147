/*
 * Closes the view's result tabs when picked; the menu enables this item only while the results
 * folder holds at least one tab.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PipelineClearResultTabsListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineClearResultTabsListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.view.closeResultTabs();
  }
}
