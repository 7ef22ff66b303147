/*
 * Checkbox handler for IntelliShell auto-suggest. It flips the auto-activation flag on its
 * IntelliShellSetting owner, shows the new value on the checkbox, and saves it straight away as
 * the IntelliShell toolbar-visible setting.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;

class AutoActivationListener extends SelectionAdapter {
  final Button checkbox;
  final IntelliShellSetting owner;

  AutoActivationListener(IntelliShellSetting owner, Button checkbox) {
    this.owner = owner;
    this.checkbox = checkbox;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Toggles the stored flag instead of reading the checkbox, so the flag and the widget must
    // start out equal.
    owner.autoActivation = !owner.autoActivation;

    checkbox.setSelection(owner.autoActivation);
    AppSettings.getInstance().getIntelliShell().setToolbarVisible(owner.autoActivation);

    Logger.debug("intelliShellAutoActivationStatus = " + owner.autoActivation);
  }
}
