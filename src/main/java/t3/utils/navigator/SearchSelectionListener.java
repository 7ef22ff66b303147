/*
 * Listens to the result table. Its selection changes are mirrored into the tree, and keys the
 * table does not handle itself go through handleKey and are then replayed on the tree.
 */
package t3.utils.navigator;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

import t3.utils.tablecolumns.ViewListener;
import t3.utils.ui.SwtUtils;

class SearchSelectionListener implements ViewListener {
    final AbstractConnectionTreeSearch owner;
    SearchSelectionListener(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        switch(e.keyCode) {
           
            // Arrow keys are left to the table's own navigation; the selection change they cause
            // reaches selectionChanged.
            case SWT.ARROW_UP:
            case SWT.ARROW_DOWN:
                return;
        default:
        List<TreeNode> selection = owner.resultTable.getSelection().getRows();
        if (!selection.isEmpty()) {
            TreeNode selectionItem = selection.get(0);
            if (selectionItem instanceof TextNode && SwtUtils.isEnterKey(e.keyCode)) {
                e.doit = false;
                return;
            }
        }
        owner.handleKey(e, false);
        if (e.doit == false) {
            return;
        }
        // Unconsumed keys are re-sent as a KeyDown event on the tree, copying character, key code,
        // location and modifiers, so typing in the results acts on the tree.
        Event p = new Event();
        p.character = e.character;
        p.keyCode = e.keyCode;
        p.keyLocation = e.keyLocation;
        p.stateMask = e.stateMask;
        p.doit = true;
        owner.tree.notifyListeners(SWT.KeyDown, p);
        }
    }
    
    @Override
    public void selectionChanged() {
        // Offset 0 re-selects the first selected row in both table and tree; a row not among the
        // results falls back to the first row.
        owner.moveSelection(0);
    }

}
