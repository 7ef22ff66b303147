/*
 * Handler for the remove toolbar button. It removes only the first selected row from the entries
 * set and refreshes the table, while the Delete key removes every selected row.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSourceListener extends SelectionAdapter {
  final SourceSelectionComposite owner;

  RemoveSourceListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.entries.remove((SourceEntry) owner.viewer.getStructuredSelection().getFirstElement());
    owner.viewer.refresh();
  }
}
