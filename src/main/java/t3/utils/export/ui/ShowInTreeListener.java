/*
 * Handler for a button that selects the current source connection in the main connection tree,
 * adding a node for it when none exists.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowInTreeListener extends SelectionAdapter {
  final SourceSelectionComposite owner;

  ShowInTreeListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.selectConnection(owner.connection);
  }
}
