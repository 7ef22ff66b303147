/*
 * Sets the IntelliShellSetting mongorc flag to the checkbox state and enables or disables the path
 * field to match; the flag is saved later by validate.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class MongoRcToggleListener extends SelectionAdapter {
  final Button checkbox;
  final IntelliShellSetting owner;

  MongoRcToggleListener(IntelliShellSetting owner, Button checkbox) {
    this.owner = owner;
    this.checkbox = checkbox;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.mongoRcEnabled = checkbox.getSelection();
    owner.mongoRcText.setEnabled(owner.mongoRcEnabled);
  }
}
