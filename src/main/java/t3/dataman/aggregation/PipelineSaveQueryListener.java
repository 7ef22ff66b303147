/*
 * Calls the application window singleton's saveScriptAsync with this menu's view when the item is
 * picked.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class PipelineSaveQueryListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineSaveQueryListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppWindow.getInstance().saveScriptAsync(owner.view);
  }
}
