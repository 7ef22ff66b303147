package t3.utils.gui;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Provides texts and images for all tree nodes, regardless whether they are model nodes, error nodes
 * or loading nodes
 */
class TreeLabelProvider extends LabelProvider implements IColorProvider {

    @Override
    public String getText(Object object) {
        // Every element must be a TreeNode, or the cast throws ClassCastException.
        TreeNode node = (TreeNode) object;
        return node.getText();
    }

    @Override
    public Image getImage(Object object) {
        TreeNode node = (TreeNode) object;
        return node.getImage();
    }

    @Override
    public Color getForeground(Object object) {
        TreeNode node = (TreeNode) object;
        // Null keeps the tree's default color.
        return node.getForeground();
    }

    @Override
    public Color getBackground(Object element) {
        // Background is always the default.
        return null;
    }
}
