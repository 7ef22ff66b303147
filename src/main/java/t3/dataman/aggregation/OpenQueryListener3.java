package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

/**
 * Opens an aggregate query through the application window, which receives this view.
 */
class OpenQueryListener3 extends SelectionAdapter {

  final StageMenuListener owner;

  OpenQueryListener3(StageMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppWindow.getInstance().openScript(owner.view);
  }
}
