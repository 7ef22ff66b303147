/*
 * Handles the add-group action: asks for a group name, picks the level it belongs at from the
 * current selection, refuses a name already used at that level, and otherwise asks the connection
 * manager to add it. The name is trimmed and escaped with the JS escape table before both the
 * duplicate check and the add, so both see the same stored form.
 */
package app.utils.connman;

import java.util.UUID;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.TextUtils;
import t3.utils.shelljson.EscapeTable;

class AddGroupListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   AddGroupListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      // The validator returns an empty string for blank input, which keeps OK disabled without a
      // visible message, and null for anything else.
      InputDialog dlg = new InputDialog(manager.getShell(), 
            "Add Connection Group",
            "Please enter your connection group name", "",
            (value) -> { return value.trim().isEmpty() ? "" : null; });
      
      if (dlg.open() != Window.OK)
         return;
      
      String s = dlg.getValue();
      if (TextUtils.isBlank(s))
         return;
      s = EscapeTable.JS.escape(s.trim());     
      
      UUID parentId = null;
      ConnectionBase parent = manager.getSelectedConnection();
      // A selected group becomes the parent, and a selected plain connection puts the new group
      // beside it under its own parent; with nothing selected the parent stays null.
      if (parent != null) {
        if (parent.isGroup())
           parentId = parent.getId();
        else
           parentId = parent.getParentId();
      }
      
      if (manager.hasGroupNamed(parentId, s)) {
         MessageDialog.openInformation(manager.getShell(), "Add Connection Group", 
               "A group by the name of '" + s + "' already exists at this level.");
         return;
      }
      
      manager.getConnectionManager().addConnection(s, parentId);
   }   
}
