/*
 * Stores the combo's selected index under a fixed key whenever an entry is picked; bindCombo later
 * reads that index back.
 */
package t3.utils.settings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ComboSelectionListener extends SelectionAdapter {
  
  final String key;
  final Combo combo;
  final ConfigStore store;
  
  ComboSelectionListener(final ConfigStore store, final String key, final Combo combo) {
    this.store = store;
    this.key = key;
    this.combo = combo;
  }
  
  public void widgetSelected(final SelectionEvent e) {
    // SWT's getSelectionIndex gives -1 when nothing is selected, and that value is stored as it
    // is.
    this.store.setProperty(this.key, (Object) this.combo.getSelectionIndex());
  }
}
