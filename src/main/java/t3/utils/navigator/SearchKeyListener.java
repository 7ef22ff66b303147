/*
 * Handles keys in the search field: shared shortcuts go through handleKey, and the arrow keys step
 * through the results without moving the text caret.
 */
package t3.utils.navigator;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.ui.SwtUtils;

class SearchKeyListener extends KeyAdapter {

    final AbstractConnectionTreeSearch owner;
    
    SearchKeyListener(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        List<TreeNode> selection = owner.resultTable.getSelection().getRows();
        if (!selection.isEmpty()) {
            TreeNode selectionItem = selection.get(0);
            // Enter on the trailing "more matches" text row is swallowed, so it neither clears the
            // search nor moves focus.
            if (selectionItem instanceof TextNode && SwtUtils.isEnterKey(e.keyCode)) {
                e.doit = false;
                return;
            }
        }
        owner.handleKey(e, false);
        if (SwtUtils.isEnterKey(e.keyCode)) {
            owner.resetSearch();
        }
        // Keys that handleKey consumed stop here.
        if (!e.doit) {
            return;
        }
        switch (e.keyCode) {
        case SWT.ARROW_UP:
            owner.selectPrevious();
            break;
        case SWT.ARROW_DOWN:
            owner.selectNext();
            break;
        default:
            return;
        }
        // Arrow presses are consumed so the field does not act on them as well.
        e.doit = false;
        
    }

    @Override
    public void keyReleased(KeyEvent e) {
       super.keyReleased(e);
    }

}
