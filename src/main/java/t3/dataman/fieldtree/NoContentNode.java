package t3.dataman.fieldtree;

import t3.utils.docexport.ConfigMutation;

/**
 * Placeholder below an array that has no content yet.
 */
class NoContentNode extends TreeNode {

    NoContentNode(TreeNode parent) {
        super(parent);
    }

    @Override
    ConfigMutation getValue() {
        // No configuration element belongs to this row, so the label providers receive null for
        // it.
        return null;
    }
}
