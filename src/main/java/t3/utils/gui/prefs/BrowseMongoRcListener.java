/*
 * Handles the browse button for the mongorc.js file on the IntelliShell tab. It opens an open-file
 * dialog filtered to .js files, starting from the current text value. A chosen path is stored on
 * the IntelliShellSetting owner and turns on the owner's mongorc flag, the checkbox and the text
 * field. Cancelling changes nothing, and failures are shown in an error dialog and logged.
 */
package t3.utils.gui.prefs;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.SwtUtils;

class BrowseMongoRcListener extends SelectionAdapter {
  final Shell shell;
  final Button checkbox;
  final IntelliShellSetting owner;

  BrowseMongoRcListener(IntelliShellSetting owner, Shell shell, Button checkbox) {
    this.owner = owner;
    this.shell = shell;
    this.checkbox = checkbox;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {

    try {
      FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
      fileDialog.setText("Select mongorc.js Path");
      fileDialog.setFilterExtensions(new String[]{"*.js", "*"});
      fileDialog.setFilterNames(new String[]{"JavaScript File (*.js)", "All Files (*.*)"});

      // A null or empty field makes the dialog start in the user's home directory.
      if (Strings.isNullOrEmpty(owner.mongoRcText.getText())) {
        SwtUtils.setDialogFile(fileDialog, System.getProperty("user.home"));
      } else {
        SwtUtils.setDialogFile(fileDialog, owner.mongoRcText.getText());
      }

      String path = fileDialog.open();
      if (path != null) {
        checkbox.setSelection(true);
        owner.mongoRcPath = path;
        owner.mongoRcText.setText(path);
        owner.mongoRcText.setSelection(path.length());
        owner.mongoRcEnabled = true;
        owner.mongoRcText.setEnabled(true);
        checkbox.setSelection(true);
        owner.mongoRcText.setFocus();
      }
    } catch (Throwable t) {
      Dialogs.showErrorWithException(shell, "Execution Error",
          "Could not execute the operation. Please try again.", t);
      Logger.error(t, "Could not execute the operation. Please try again.");
    }
  }
}
