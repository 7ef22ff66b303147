package t3.utils.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * An intermediate representation encapsulating the concrete java object and (technical/gui) parent together
 *
 */
abstract class TreeNode {
    /**
     * Null for top-level nodes; getParent returns it unchanged.
     */
    final TreeNode parent;

    public TreeNode(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * Null defaults mean no text, no image and the default color.
     */
    public String getText() {
        return null;
    }

    public Image getImage() {
        return null;
    }

    public Color getForeground() {
        return null;
    }

    abstract boolean hasChildren();
}
