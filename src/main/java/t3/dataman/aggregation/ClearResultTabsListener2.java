package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handles the clear-result-tabs entry by asking the view to relayout its results.
 */
class ClearResultTabsListener2 extends SelectionAdapter {

  final StageMenuListener owner;

  ClearResultTabsListener2(StageMenuListener owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.view.relayoutResults();
  }
}
