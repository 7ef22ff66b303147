/*
 * Writes a checkbox's selection state into a ConfigStore under a fixed key each time the button is
 * selected, which keeps the stored value in step with the widget.
 */
package t3.utils.settings;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ButtonSelectionListener extends SelectionAdapter {
  
  final String key;
  final Button button;
  final ConfigStore store;
  
  ButtonSelectionListener(final ConfigStore store, final String key, final Button button) {
    this.store = store;
    this.key = key;
    this.button = button;
  }
  
  public void widgetSelected(final SelectionEvent e) {
    // The boolean is boxed and passed as Object, so the Object overload turns it into text before
    // storing.
    this.store.setProperty(this.key, (Object) this.button.getSelection());
  }
}
