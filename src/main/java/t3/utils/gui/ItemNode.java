/*
 * Wraps a LazyItem as a tree node, passing text, image and child presence through to it and
 * keeping a link to the parent node. Equality and hash depend only on the wrapped item, so nodes
 * for equal items match even when their parents differ.
 */
package t3.utils.gui;

import java.util.Objects;

import org.eclipse.swt.graphics.Image;

/**
 * The tree node for regular tree items.
 *
 */
class ItemNode extends TreeNode {
    final LazyItem item;

    public ItemNode(LazyItem item, TreeNode parent) {
        super(parent);
        this.item = item;
    }

    @Override
    public String getText() {
        return item.getText();
    }

    @Override
    public Image getImage() {
        return item.getImage();
    }

    @Override
    public boolean hasChildren() {
        return item.hasChildren();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ItemNode that = (ItemNode) o;
        return Objects.equals(item, that.item);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item);
    }
}
