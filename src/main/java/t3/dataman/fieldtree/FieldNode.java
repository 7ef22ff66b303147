package t3.dataman.fieldtree;

import java.util.Collections;
import java.util.List;

import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.ContextNode;
import t3.utils.docexport.ObjectField;

/**
 * A named field of an object.
 */
class FieldNode extends TreeNode {
    /**
     * The object that holds this field; a rename passes it to the change listener along with the
     * old name.
     */
    final ObjectField owner;
    final String fieldName;
    final ConfigMutation value;

    FieldNode(TreeNode parent, ObjectField owner, String fieldName, ConfigMutation value) {
        super(parent);
        this.owner = owner;
        this.fieldName = fieldName;
        this.value = value;
    }

    @Override
    ConfigMutation getValue() {
        return value;
    }

    @Override
    Object key() {
        return fieldName;
    }

    /**
     * An object shows its fields, an array its content; a column value has no rows below.
     */
    @Override
    List<TreeNode> getChildren() {
        if (value instanceof ObjectField) {
            // An object passes its whole value to childNodesOf, while an array passes only its
            // content.
            return FieldTreePane.childNodesOf(this, value);
        }
        if (value instanceof ContextNode) {
            return FieldTreePane.childNodesOf(this, ((ContextNode) value).getContent());
        }
        return Collections.emptyList();
    }
}
