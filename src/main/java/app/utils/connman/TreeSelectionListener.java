/*
 * On each tree selection, tells the dialog to update its buttons, passing whether at least one
 * item is now selected.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

class TreeSelectionListener extends SelectionAdapter {
   final Tree tree;
   final ConnectionManagerDialog manager;
   
   TreeSelectionListener(ConnectionManagerDialog manager, Tree tree) { 
      this.manager = manager;
      this.tree = tree; 
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.updateButtonStates(tree.getSelectionCount() > 0);
   }   
}
