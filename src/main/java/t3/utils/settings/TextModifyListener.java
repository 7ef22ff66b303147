/*
 * Copies a text field's contents into a ConfigStore under a fixed key on each modification, so the
 * store follows every keystroke and every programmatic setText.
 */
package t3.utils.settings;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class TextModifyListener implements ModifyListener {
  
  final String key;
  final Text text;
  final ConfigStore store;
  
  TextModifyListener(final ConfigStore store, final String key, final Text text) {
    this.store = store;
    this.key = key;
    this.text = text;
  }
  
  public void modifyText(final ModifyEvent e) {
    this.store.setProperty(this.key, this.text.getText());
  }
}
