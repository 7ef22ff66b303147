/*
 * Keeps the remove toolbar button in step with the table: the button is enabled while at least one
 * row is selected and disabled when the selection is empty.
 */
package t3.utils.export.ui;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectionEnablerListener implements ISelectionChangedListener {
  final SourceSelectionComposite owner;

  SelectionEnablerListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    owner.removeItem.setEnabled(!event.getStructuredSelection().isEmpty());
  }
}
