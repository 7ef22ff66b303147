package t3.dataman.fieldtree;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import t3.utils.docexport.ConfigMutation;
import t3.utils.docexport.AbstractContextNode;
import t3.utils.docexport.DatasetGroup;

/**
 * A row of the field tree. Rows are rebuilt on every refresh, so equality follows the parent and
 * the configuration element a row shows, which lets the viewer find its existing items again.
 */
abstract class TreeNode {
    private final TreeNode parent;

    TreeNode(TreeNode parent) {
        this.parent = parent;
    }

    final TreeNode getParentNode() {
        return parent;
    }

    /**
     * The configuration element the row shows, or null for a placeholder.
     */
    abstract ConfigMutation getValue();

    /**
     * The rows below, built from the element's content.
     */
    List<TreeNode> getChildren() {
        return Collections.emptyList();
    }

    /**
     * The dataset group whose columns this row draws on: that of the nearest relation at or above
     * it.
     */
    DatasetGroup getSchema() {
        // The walk up ends at the top row. It returns null when no relation lies at or above this
        // row.
        if (getValue() instanceof AbstractContextNode) {
            return ((AbstractContextNode) getValue()).getContext();
        }
        return parent == null ? null : parent.getSchema();
    }

    /**
     * Rows of the same kind under the same parent and for the same element are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Values are compared by identity and parents recursively. key() tells apart rows that
        // share both.
        return o != null && o.getClass() == getClass() && Objects.equals(parent, ((TreeNode) o).parent)
                && getValue() == ((TreeNode) o).getValue() && Objects.equals(key(), ((TreeNode) o).key());
    }

    @Override
    public int hashCode() {
        // identityHashCode matches the == test on values, keeping hashCode consistent with equals.
        return Objects.hash(getClass(), parent, System.identityHashCode(getValue()), key());
    }

    /**
     * Subclasses return a key when one parent can hold several rows for the same element. Null
     * means the value alone suffices.
     */
    Object key() {
        return null;
    }
}
