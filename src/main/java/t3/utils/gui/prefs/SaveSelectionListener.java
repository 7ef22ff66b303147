/*
 * Passes a selection on its control to the validate method of the owning TypeColorsTab.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener extends SelectionAdapter {
  final TypeColorsTab owner;

  SaveSelectionListener(TypeColorsTab owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.validate();
  }
}
