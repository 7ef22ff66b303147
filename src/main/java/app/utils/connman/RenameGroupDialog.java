/*
 * An input dialog whose text field shows the group's current name once created. The field exists
 * only after super.create(), so the name is set there and replaces any initialValue passed in.
 */
package app.utils.connman;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

class RenameGroupDialog extends InputDialog {
   final ConnectionBase connection;
   final ConnectionManagerDialog manager;
   
   RenameGroupDialog(ConnectionManagerDialog manager, Shell parentShell, String dialogTitle, String dialogMessage, 
         String initialValue, IInputValidator validator, ConnectionBase connection) {
      super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
      this.manager = manager;
      this.connection = connection;
   }
   
   @Override
   public void create() {
      super.create();
      
      // prefill with the current group name
      getText().setText(this.connection.getName());
   }
}
