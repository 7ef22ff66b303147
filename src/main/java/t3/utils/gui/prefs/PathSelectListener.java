/*
 * Radio handler that records the PATH-found executable as the chosen source on its
 * ToolExecutableSetting owner; nothing is saved until validate runs.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.settings.ExecutableType;

class PathSelectListener extends SelectionAdapter {
  final ToolExecutableSetting owner;

  PathSelectListener(ToolExecutableSetting owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.source = ExecutableType.ON_PATH;
  }
}
