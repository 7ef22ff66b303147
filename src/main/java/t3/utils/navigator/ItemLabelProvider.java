/*
 * Renders the Name column of the result table. Text and image come from the owner's
 * NodeLabelProvider, as for tree items, and the foreground color comes from the node.
 */
package t3.utils.navigator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.tablecolumns.BaseColumnLabelProvider;

class ItemLabelProvider extends BaseColumnLabelProvider {
    final AbstractConnectionTreeSearch owner;
    ItemLabelProvider(AbstractConnectionTreeSearch owner){
        this.owner = owner;
    }
    
    public String getPlainText(TreeNode object) {
        return owner.textProvider.getText(object);
    }
    public Color getColorOf(TreeNode element) {
        return element.getColor();
    }
    public Image getImageOf(TreeNode object) {
        return owner.textProvider.getImage(object);
    }
    
    /**
     * These overrides cast to TreeNode; the table's content is filteredRows, which holds only
     * TreeNodes.
     */
    @Override
    public Color getForeground(Object element) {
        return getColorOf((TreeNode)element);
    }
    @Override
    public Image getImage(Object element) {
        return getImageOf((TreeNode)element);
    }
    
    @Override
    public String getText(Object element) {
        return getPlainText((TreeNode)element);
    }

}
