/*
 * Compares two configuration trees structurally, walking both roots in step and requiring the same
 * node classes, groups, field order and value details at each position. It is a static helper; the
 * private constructor blocks instances.
 */
package t3.utils.docexport;

import java.util.List;

/**
 * Compares two nodes of mongo configuration
 */
class NodeComparator {

    private NodeComparator() {
    }

    static boolean treesEqual(DatasetConfiguration a, DatasetConfiguration b) {
        return nodesEqual(a.root, b.root);
    }

    /**
     * Reference-equal nodes, including two nulls, match at once, while one null or differing
     * classes fail. A node of any other type is never equal, even to a separate instance of the
     * same class.
     */
    private static boolean nodesEqual(ConfigMutation a, ConfigMutation b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        if (a instanceof AbstractContextNode) {
            return contextNodesEqual((AbstractContextNode) a, (AbstractContextNode) b);
        } else if (a instanceof ObjectField) {
            return objectNodesEqual((ObjectField) a, (ObjectField) b);
        } else if (a instanceof ValueFromSqlColumnNode) {
            return valueNodesEqual((ValueFromSqlColumnNode) a, (ValueFromSqlColumnNode) b);
        } else {
            return false;
        }
    }

    private static boolean contextNodesEqual(AbstractContextNode a, AbstractContextNode b) {
        return datasetJoinsEqual(a.context, b.context) && nodesEqual(a.content, b.content);
    }

    private static boolean objectNodesEqual(ObjectField a, ObjectField b) {
        // List equality is order-sensitive, so the same fields in another order make the objects
        // differ.
        if (!a.getFieldNames().equals(b.getFieldNames())) {
            return false;
        }
        for (String name : (List<String>) a.getFieldNames()) {
            if (!nodesEqual(a.getChild(name), b.getChild(name))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valueNodesEqual(ValueFromSqlColumnNode a, ValueFromSqlColumnNode b) {
        return a.getColumnReference().equals(b.getColumnReference()) &&
                a.getMongoPreferredType().equals(b.getMongoPreferredType());
    }


    private static boolean datasetJoinsEqual(DatasetGroup a, DatasetGroup b) {
        if (!a.mainDataset.equals(b.mainDataset)) {
            return false;
        }
        // True when exactly one side is null: null against "orders" fails here, while two nulls
        // pass and skip the next check.
        if ((a.parentDatasetOfJoin == null) ^ (b.parentDatasetOfJoin == null)) {
            return false;
        }
        if ((a.parentDatasetOfJoin != null) && !(a.parentDatasetOfJoin.equals(b.parentDatasetOfJoin))) {
            return false;
        }
        if ((a.joinConditionsWithParent == null) ^ (b.joinConditionsWithParent == null)) {
            return false;
        }
        if ((a.joinConditionsWithParent != null) && !(a.joinConditionsWithParent.equals(b.joinConditionsWithParent))) {
            return false;
        }
        // Relations are compared pairwise in order with DatasetRelation.equals.
        if (!a.oneToOneRelationships.equals(b.oneToOneRelationships)) {
            return false;
        }
        return true;
    }


}
