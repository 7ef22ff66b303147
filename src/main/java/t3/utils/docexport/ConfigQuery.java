/*
 * Builds three lookup tables over a configuration tree in the constructor and answers parent and
 * scope questions from them without walking the tree again. Each index is its own recursive walk
 * from the root through context contents and object fields, and value nodes end the recursion. The
 * tables are filled only at construction, so later edits to the tree are not reflected until a new
 * query is built.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.commons.math3.util.Pair;

/**
 * Allow navigating in the tree
 */
public class ConfigQuery {

    private final Map parentObjectByNode = new HashMap();
    /**
     * Maps each context's group to the group of the nearest enclosing context; the root's group
     * has no entry.
     */
    private final Map parentJoinByJoin = new HashMap();
    /**
     * Maps every visited node to the group of the nearest context at or above it.
     */
    private final Map joinByNode = new HashMap();

    public ConfigQuery(DatasetConfiguration config) {
        Validate.notNull(config);
        indexObjects(config.getRoot());
        indexJoins(config.getRoot(), null);
        indexJoinScopes(config.getRoot(), null);
    }

    private void indexObjects(ConfigMutation node) {
        if (node instanceof AbstractContextNode) {
            indexObjects(((AbstractContextNode)node).getContent());
        } else if (node instanceof ObjectField) {
            ObjectField objNode = (ObjectField) node;
            for (Object rawPair : objNode.getFields()) {
                Pair pair = (Pair) rawPair;
                parentObjectByNode.put(pair.getValue(), objNode);
                indexObjects((ConfigMutation)pair.getValue());
            }
        }
    }

    /**
     * The root call passes null, so the root context records no parent; each deeper context
     * records the group it was reached under, and object fields pass that group through unchanged.
     */
    private void indexJoins(ConfigMutation node, DatasetGroup currentJoin) {
        if (node instanceof AbstractContextNode) {
            if(currentJoin != null) {
                this.parentJoinByJoin.put(((AbstractContextNode)node).getContext(), currentJoin);
            }
            indexJoins(((AbstractContextNode)node).getContent(), ((AbstractContextNode)node).getContext());
        } else if (node instanceof ObjectField) {
            for (Object rawPair : ((ObjectField)node).getFields()) {
                Pair pair = (Pair)rawPair;
                indexJoins((ConfigMutation)pair.getValue(),currentJoin);
            }
        }
    }

    private void indexJoinScopes(ConfigMutation node, DatasetGroup inheritedJoin) {
        final DatasetGroup currentJoin= node instanceof AbstractContextNode ?
                ((AbstractContextNode)node).getContext() : inheritedJoin;
        joinByNode.put(node, currentJoin);

        if (node instanceof AbstractContextNode) {
            indexJoinScopes(((AbstractContextNode)node).getContent(),currentJoin);
        } else if (node instanceof ObjectField) {
            for (Object rawPair : ((ObjectField)node).getFields()) {
                Pair pair = (Pair)rawPair;
                indexJoinScopes((ConfigMutation)pair.getValue(),currentJoin);
            }
        }
    }

    public ObjectField getParentObject(ConfigMutation node) {
        Validate.notNull(node);
        return (ObjectField) parentObjectByNode.get(node);
    }

    public DatasetGroup getParentJoin(DatasetGroup join) {
        Validate.notNull(join);
        return (DatasetGroup) parentJoinByJoin.get(join);
    }

    public DatasetGroup getJoinOf(ConfigMutation node) {
        Validate.notNull(node);
        return (DatasetGroup) joinByNode.get(node);
    }


    /**
     * Lists this group's main dataset, then its relations' datasets in getAncestorNames order,
     * then the parent join's whole chain, recursively. For a group on orders with a relation to
     * customers, nested under a group on stores, the result is orders, customers, stores.
     */
    public List getDatasetChain(DatasetGroup group) {
        Validate.notNull(group);
        List datasets = new ArrayList();
        datasets.add(group.getMainDataset());
        for(Object rawRelation : group.getAncestorNames()) {
            DatasetRelation relation = (DatasetRelation) rawRelation;
            datasets.add(relation.getDataset());
        }
        if (this.getParentJoin(group) != null) {
            datasets.addAll(getDatasetChain(this.getParentJoin(group)));
        }
        return datasets;
    }

}
