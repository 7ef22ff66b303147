/*
 * Handler for the file radio button. It makes the drop panel, which holds the source table, the
 * top control of the stack layout and then lays out the stack composite, so the switch becomes
 * visible.
 */
package t3.utils.export.ui;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShowDropPanelListener extends SelectionAdapter {
  final StackLayout layout;
  final Composite dropPanel;
  final Composite rootPanel;
  final SourceSelectionComposite owner;

  ShowDropPanelListener(SourceSelectionComposite owner,
                        StackLayout layout,
                        Composite dropPanel,
                        Composite rootPanel) {
    this.owner = owner;
    this.layout = layout;
    this.dropPanel = dropPanel;
    this.rootPanel = rootPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    layout.topControl = dropPanel;
    rootPanel.layout();
  }
}
