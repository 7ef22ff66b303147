package t3.utils.gui;

/**
 * A tree node containing the text "Loading..." instead of a real item
 *
 */
class LoadingNode extends TreeNode {
    public LoadingNode(TreeNode parent) {
        super(parent);
    }

    @Override
    public String getText() {
        return "Loading...";
    }

    @Override
    public boolean hasChildren() {
        // A leaf, so the placeholder can't be expanded.
        return false;
    }
}
