/*
 * Stores the server version picked in one version combo as the option for a single executable
 * source on the ToolExecutableSetting owner.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.settings.ExecutableType;
import t3.utils.settings.ServerVersion;

class SourceComboListener extends SelectionAdapter {
  final ExecutableType source;

  final String[] optionNames;

  final Combo combo;

  final ToolExecutableSetting owner;

  SourceComboListener(ToolExecutableSetting owner, ExecutableType source, String[] optionNames, Combo combo) {
    this.owner = owner;
    this.source = source;
    this.optionNames = optionNames;
    this.combo = combo;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // optionNames holds the combo items in their own order, so the selection index gives the name,
    // which is turned back into a ServerVersion.
    owner.sourceOptions.put(source, ServerVersion.fromUserString(optionNames[combo.getSelectionIndex()]));
  }
}
