/*
 * Handles the browse button on a tool executable tab. It opens an open-file dialog; a chosen file
 * switches the tab to the user-specified source, stores the path on the ToolExecutableSetting
 * owner and shows it in the owner's path field. Any failure is shown in an error dialog and
 * logged.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TabFolder;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.ExecutableType;

class BrowseExecutableListener extends SelectionAdapter {
  final ToolExecutableSetting owner;

  final TabFolder folder;

  final Button pathButton;

  final Button userButton;

  BrowseExecutableListener(ToolExecutableSetting owner, TabFolder folder, Button pathButton, Button userButton) {
    this.owner = owner;
    this.folder = folder;
    this.pathButton = pathButton;
    this.userButton = userButton;
  }


  @Override
  public void widgetSelected(SelectionEvent e) {

    try {
      FileDialog fileDialog = new FileDialog(folder.getShell(), SWT.OPEN);
      fileDialog.setText("Select Executable Path");

      String path = fileDialog.open();
      // A null path means the dialog was cancelled, and nothing changes.
      if (path != null) {
        // A programmatic setSelection on an SWT radio button does not clear its siblings, so the
        // on-PATH radio is turned off by hand.
        pathButton.setSelection(false);
        userButton.setSelection(true);
        owner.source = ExecutableType.USER_SPECIFIED;
        owner.path = path;
        owner.pathText.setText(path);
        // Moves the caret past the last character so the end of a long path is visible.
        owner.pathText.setSelection(path.length());
        owner.pathText.setFocus();
      }
    } catch (Throwable t) {
      Dialogs.showErrorWithException(folder.getShell(), "Execution Error",
          "Could not execute the operation. Please try again.", t);
      Logger.error(t, "Could not execute the operation. Please try again.");
    }
  }
}
