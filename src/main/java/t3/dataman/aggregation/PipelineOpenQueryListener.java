/*
 * Opens a script into this menu's view by calling the application window singleton's openScript
 * with that view.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class PipelineOpenQueryListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineOpenQueryListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppWindow.getInstance().openScript(owner.view);
  }
}
