/*
 * Handler for the clipboard radio button. It makes the database panel the top control of the stack
 * layout, then calls layout() on the stack composite, because a StackLayout only shows its new top
 * control after it is laid out again.
 */
package t3.utils.export.ui;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShowDatabasePanelListener extends SelectionAdapter {
  final StackLayout layout;
  final Composite databasePanel;
  final Composite rootPanel;
  final SourceSelectionComposite owner;

  ShowDatabasePanelListener(SourceSelectionComposite owner,
                            StackLayout layout,
                            Composite databasePanel,
                            Composite rootPanel) {
    this.owner = owner;
    this.layout = layout;
    this.databasePanel = databasePanel;
    this.rootPanel = rootPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    layout.topControl = databasePanel;
    // Without this call the previously shown panel would stay on screen.
    rootPanel.layout();
  }
}
