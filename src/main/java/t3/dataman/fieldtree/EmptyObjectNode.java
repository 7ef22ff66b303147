package t3.dataman.fieldtree;

import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ObjectField;

/**
 * Placeholder below an object that has no fields yet.
 */
class EmptyObjectNode extends TreeNode {
    final ObjectField object;

    EmptyObjectNode(TreeNode parent, ObjectField object) {
        super(parent);
        this.object = object;
    }

    @Override
    ConfigMutation getValue() {
        // Returns the empty object itself, so the row's icon and colour follow that object.
        return object;
    }
}
