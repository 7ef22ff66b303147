package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates or updates the view from the pipeline, passing true to the view.
 */
class CreateViewListener2 extends SelectionAdapter {

  final StageMenuListener owner;

  CreateViewListener2(StageMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.view.createOrUpdateView(true);
  }
}
