package t3.dataman.fieldtree;

import java.util.List;

import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.RootContextNode;

/**
 * The top row: the root relation, whose object holds the document's fields.
 */
class RootNode extends TreeNode {
    final RootContextNode root;

    RootNode(RootContextNode root) {
        // The top row has no parent. getSchema stops here, and equality compares a null parent.
        super(null);
        this.root = root;
    }

    @Override
    ConfigMutation getValue() {
        return root;
    }

    @Override
    List<TreeNode> getChildren() {
        // Child rows are built anew on every call. TreeNode equality lets the viewer match them to
        // the rows it already shows.
        return FieldTreePane.childNodesOf(this, root.getObjectContent());
    }
}
