/*
 * Captures the tree's selection at construction: whether exactly one or at least one row is
 * chosen, and whether the first is a group. Passing isAllowed false forces both count flags off,
 * but groupSelected is still computed.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.ArrayUtils;

class SelectionState {
   final ConnectionManagerDialog manager; 
   final boolean anySelected;
   final boolean singleSelected;
   final boolean groupSelected;
   
   SelectionState(ConnectionManagerDialog manager, boolean isAllowed) {
      this.manager = manager;
      Tree tree = manager.connectionTreePanel.getTree();
      this.singleSelected = isAllowed && tree.getSelectionCount() == 1;
      this.anySelected = isAllowed && tree.getSelectionCount() >= 1;
      
      boolean group = false;
      TreeItem[] items = tree.getSelection();
      // Only the first selected item decides groupSelected, and a row without ConnectionBase data
      // counts as not a group.
      if (!ArrayUtils.isArrayNullOrEmpty(items) && items[0].getData() instanceof ConnectionBase)
         group = ((ConnectionBase)items[0].getData()).isGroup();
      this.groupSelected = group;
   }
}
