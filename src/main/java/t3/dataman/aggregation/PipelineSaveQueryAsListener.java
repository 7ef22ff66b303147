/*
 * Calls the application window singleton's saveScriptToNewFile with this menu's view when the item
 * is picked.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class PipelineSaveQueryAsListener extends SelectionAdapter {

  final PipelineMenuListener owner;

  PipelineSaveQueryAsListener(PipelineMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppWindow.getInstance().saveScriptToNewFile( owner.view);
  }
}
