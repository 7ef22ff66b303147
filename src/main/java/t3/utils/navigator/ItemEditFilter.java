/*
 * Editing support for both result columns that never allows editing. An edit attempt on a real
 * result row clears the search and focuses the tree, while the "more matches" text row is ignored.
 */
package t3.utils.navigator;

import t3.utils.tablecolumns.CellValueAccessor;

class ItemEditFilter implements CellValueAccessor {
    final AbstractConnectionTreeSearch owner;
    ItemEditFilter(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    
    public boolean handleEditAttempt(TreeNode node) {
        if (!(node instanceof TextNode)) {
            owner.resetAndTriggerFocus();
        }
        return false;
    }
    
    @Override
    public boolean canEdit(Object element) {
        return handleEditAttempt((TreeNode)element);
    }

}
