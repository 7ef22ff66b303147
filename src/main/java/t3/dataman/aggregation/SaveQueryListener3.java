package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

/**
 * Saves the aggregate query through the application window's async save for this view.
 */
class SaveQueryListener3 extends SelectionAdapter {

  final StageMenuListener owner;

  SaveQueryListener3(StageMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppWindow.getInstance().saveScriptAsync(owner.view);
  }
}
