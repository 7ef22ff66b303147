/*
 * Handler for the add toolbar button: it appends a new row scoped to all databases of the current
 * connection and refreshes the table.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSourceListener extends SelectionAdapter {
  final SourceSelectionComposite owner;

  AddSourceListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The add button stays disabled until a connection succeeds, so owner.connection is set
    // whenever this runs.
    owner.entries.add(new SourceEntry(new DefaultScopeLabels(owner.connection.getConnectionInfo())));
    owner.viewer.refresh();
  }
}
