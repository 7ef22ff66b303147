package t3.dataman.fieldtree;

import java.util.Collections;
import java.util.List;

import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ContextNode;

/**
 * The content of an array that is a column value or another array, shown without a field name.
 */
class DirectValueNode extends TreeNode {
    final ConfigMutation value;

    DirectValueNode(TreeNode parent, ConfigMutation value) {
        super(parent);
        this.value = value;
    }

    @Override
    ConfigMutation getValue() {
        return value;
    }

    @Override
    List<TreeNode> getChildren() {
        // Only a ContextNode value has rows below; its content becomes the children, and any other
        // value is a leaf.
        if (value instanceof ContextNode) {
            return FieldTreePane.childNodesOf(this, ((ContextNode) value).getContent());
        }
        return Collections.emptyList();
    }
}
