/*
 * Switches a StackLayout container between two panels when a toggle button changes, and carries
 * the text from one field over to the other. Both the copy direction and the visible panel follow
 * the toggle's new state, and then the container is laid out again.
 */
package app.compare.table;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ViewToggleListener extends SelectionAdapter {
  final StackLayout layout;
  final Composite panelA;
  final Composite panelB;
  final Composite container;
  final ComparisonPanel owner;

  ViewToggleListener(ComparisonPanel owner,
      StackLayout layout,
      Composite panelA,
      Composite panelB,
      Composite container) {
    this.owner = owner;
    this.layout = layout;
    this.panelA = panelA;
    this.panelB = panelB;
    this.container = container;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {

    if (owner.toggleButton.getSelection()) {
      // set mode b text
      owner.textFieldB.setText(owner.textFieldA.getText());

      // change panel
      layout.topControl = panelA;

    } else {
      // set mode a text value
      owner.textFieldA.setText(owner.textFieldB.getText());

      // change panel
      layout.topControl = panelB;
    }

    // update container
    container.layout(true, true);
  }
}
