/*
 * Holds a tree of configuration nodes under one RootContextNode: context nodes carry a
 * DatasetGroup and one content child, and ObjectFields carry named children in order. A pre-order
 * walk through collectNodes drives dataset listing, pruning and renaming, while removal follows
 * the tree shape directly. The class serializes itself through toMap and fromMap, and
 * getRemovableNames uses that round trip to make a deep copy it can prune. equals compares whole
 * trees through NodeComparator.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang3.Validate;
import org.apache.commons.math3.util.Pair;

import app.utils.LambdaUtils;

public class DatasetConfiguration {
    
    /**
     * This is the format version written by toMap; fromMap rejects any other value.
     */
    private final static int VERSION = 1;
    
    /**
     * Every walk and removal starts at the root, and its main dataset is the one dataset that
     * pruning keeps.
     */
    final RootContextNode root;

    /**
     * A new configuration starts with the given dataset as the root context and an empty
     * ObjectField as its content.
     */
    public DatasetConfiguration(Dataset rootDataset) {
        this.root = new RootContextNode(new DatasetGroup(rootDataset));
        this.root.setContent(new ObjectField());
    }
    
    /**
     * Used by fromMap, which has already rebuilt the whole tree.
     */
    private DatasetConfiguration(RootContextNode root) {
        Validate.notNull(root);
        this.root = root;
    }
    
    public RootContextNode getRoot() {
        return root;
    }
    
    public ObjectField getRootContainer() {
        return root.getObjectContent();
    }
    
    public Dataset getRootDataset() {
        return root.getContext().getMainDataset();
    }
    
    public void setContainerName(ObjectField field, String name) {
        field.moveFieldUp(name);
    }
    
    public void setContainerLabel(ObjectField field, String label) {
        field.moveFieldDown(label);
    }
    
    /**
     * Despite the name, this returns Dataset objects. For each context node in visit order, it
     * adds the main dataset and then every one-to-one related dataset, so a dataset that appears
     * in several groups is listed more than once.
     */
    public List getAllNames() {
        List contextNodes = LambdaUtils.filterByType(collectNodes(), AbstractContextNode.class);
        List datasets = new ArrayList();
        
        for (AbstractContextNode node : (List<AbstractContextNode>)contextNodes) {
            DatasetGroup group = node.getContext();
            datasets.add(group.getMainDataset());
            
            for (DatasetRelation rel : (List<DatasetRelation>)group.getOneToOneRelationships()) {
                datasets.add(rel.getDataset());
            }
        }
        return datasets;
    }
    
    /**
     * The set of datasets that pruning the unused datasets would remove.
     */
    public Set getRemovableNames() {
        // The copy is built through toMap and fromMap, so pruning it leaves this configuration
        // untouched. The set difference relies on Dataset equality holding between original and
        // copied instances.
        DatasetConfiguration copy = DatasetConfiguration.fromMap(this.toMap());
        copy.pruneUnused();
        final Set feasibleNames = new HashSet(getAllNames());
        feasibleNames.removeAll(copy.getAllNames());
        return feasibleNames;
    }
    
    public boolean hasRemovableNodes() {
        return !getRemovableNames().isEmpty();
    }
    
    /**
     * The loop runs until a pass finds nothing, because removing a dataset also removes its
     * relationships, and a parent referenced only by that relationship becomes unused on the next
     * pass.
     */
    public void pruneUnused() {
        Set unused;
        while (!(unused = findUnused()).isEmpty()) {
            ((Set<Dataset>) unused).forEach(this::removeDataset);
        }
    }
    
    /**
     * Starts from every dataset and strikes out any whose name is referenced by a column node, a
     * join parent or a one-to-one relation parent. Whatever is left, minus the root dataset, can
     * be removed.
     */
    private Set findUnused() {
        
        // Despite its name, this set holds the candidates for removal, not the datasets in use.
        Set used = new HashSet(getAllNames());
        List nodes = collectNodes();
        for (ConfigMutation node : (List<ConfigMutation>)nodes) {
            
            if (node instanceof ValueFromSqlColumnNode) {
                String datasetName = ((ValueFromSqlColumnNode)node).getColumnReference().getDatasetName();
                // Matching is by name, so every listed dataset that shares this name is struck
                // out.
                used.removeIf((Predicate<Dataset>) set -> set.getName().equals(datasetName));
            } else if (node instanceof AbstractContextNode){
                DatasetGroup group = ((AbstractContextNode)node).getContext();
                if (group.getParentDatasetOfJoin() != null) {
                    used.removeIf((Predicate<Dataset>) set -> set.getName().equals(group.getParentDatasetOfJoin()));
                }
                for (DatasetRelation rel : (List<DatasetRelation>)group.getOneToOneRelationships()) {
                    used.removeIf((Predicate<Dataset>) set -> set.getName().equals(rel.getParentDatasetName()));
                }
            }
        }
        // The root dataset is kept even when nothing references it, which also keeps removeDataset
        // from throwing during pruning.
        used.remove(getRootDataset());
        
        return used;
    }
    
    private List collectNodes() {
        ArrayList nodes = new ArrayList();
        DatasetConfiguration.collectNodesInto(root, nodes);
        return nodes;
    }
    
    /**
     * Pre-order depth-first walk: a node is added before its descendants, an ObjectField's
     * children follow field order, and any other node type is a leaf.
     */
    private static void collectNodesInto(ConfigMutation node, List nodes) {
        nodes.add(node);
        
        if (node instanceof AbstractContextNode) {
            ConfigMutation child = ((AbstractContextNode)node).getContent();
            if (child != null) {
                DatasetConfiguration.collectNodesInto(child, nodes);
            }
        } else if (node instanceof ObjectField) {
            List<Pair> fields = (List<Pair>)((ObjectField)node).getFields();
            
            for (Pair<String, ConfigMutation> pair : fields) {
                DatasetConfiguration.collectNodesInto(pair.getValue(), nodes);
            }
        }
    }
    
    /**
     * Only the first dataset that matches oldName is renamed. Every join-parent, relation-parent
     * and column reference equal to oldName is then rewritten, so the references still resolve to
     * the renamed dataset.
     */
    public void renameDataset(String oldName, String newName) {
        ((List<Dataset>) getAllNames()).stream().filter(dataset -> dataset.getName().equals(oldName)).findFirst().ifPresent(
                tschema -> tschema.setName(newName));
        
        List nodes = collectNodes();

        for (AbstractContextNode node : (List<AbstractContextNode>)LambdaUtils.filterByType(nodes, AbstractContextNode.class)) {
            DatasetGroup group = node.getContext();
            
            // The join parent is optional, so the null check comes before the comparison.
            if (group.getParentDatasetOfJoin() != null && group.getParentDatasetOfJoin().equals(oldName)) {
                group.setParentDatasetOfJoin(newName);
            }
            for (DatasetRelation rel : (List<DatasetRelation>)group.getOneToOneRelationships()) {
                if (rel.getParentDatasetName().equals(oldName)) {
                    rel.setParentDatasetName(newName);
                }
            }
        }
        
        List<ValueFromSqlColumnNode> colNodes = LambdaUtils.filterByType(nodes, ValueFromSqlColumnNode.class);

        for (ValueFromSqlColumnNode node : colNodes) {
            ColumnRef ref = node.getColumnReference();
            if (ref.getDatasetName().equals(oldName)) {
                ref.setDatasetName(newName);
            }
        }
        
    }
    
    /**
     * The root group itself is never removed. The search starts from the root's ObjectField
     * content and compares groups by identity, not by equals.
     */
    public void removeNode(DatasetGroup group) {
        if (group == root.getContext()) {
            return;
        }
        if (root.getObjectContent() == null) {
            // Top level is not an object field. Nothing we can do here.
            return;
        }
        removeFromContainer(root.getObjectContent(), group);
    }
    
    /**
     * Depth-first search for the first ContextNode whose group is this exact instance. It returns
     * true as soon as one is removed, so each caller stops there and at most one node is removed
     * per call.
     */
    private boolean removeFromContainer(ObjectField field, DatasetGroup group) {
        for (Pair<String, ConfigMutation> pair : (List<Pair>)field.getFields()) {
            String name = pair.getKey();
            ConfigMutation content = pair.getValue();
            
            if (content instanceof ObjectField) {
                if (removeFromContainer((ObjectField)content, group)) {
                    return true;
                }
            } else if (content instanceof ContextNode) {
                if (((ContextNode)content).getContext() == group) {
                    field.removeChild(name);
                    return true;
                }
                if (removeFromElement((ContextNode)content, group)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * When the node's content is a context node for the group, the content is cleared. When the
     * content is an ObjectField, the search continues inside it. A non-matching nested context
     * node is not searched further.
     */
    private boolean removeFromElement(ContextNode node, DatasetGroup group) {
        ConfigMutation content = node.getContent();
        
        if (content instanceof ContextNode) {
            if (((ContextNode)content).getContext() == group) {
                node.clearContent();
                return true;
            }
        } else if (content instanceof ObjectField) {
            return removeFromContainer((ObjectField)content, group);
        }
        return false;
    }
    
    /**
     * This guard sits below pruneUnused, which cannot reach it because findUnused always drops the
     * root dataset.
     */
    private void removeDataset(Dataset dataset) {
        if (dataset.equals(getRootDataset())) {
            throw new IllegalArgumentException("The root dataset cannot be removed");
        }
        removeDatasetFromNode(root, dataset);
    }
    
    /**
     * Drops the group's relationships to the dataset first. A child context whose main dataset
     * matches is then cut off together with its whole subtree; any other child is searched in
     * turn.
     */
    private void removeDatasetFromNode(AbstractContextNode node, Dataset dataset) {
        node.getContext().removeRelationship(dataset);
        
        ConfigMutation content = node.getContent();
        
        if (content instanceof AbstractContextNode) {
            if (((AbstractContextNode)content).getContext().getMainDataset().equals(dataset)) {
                node.clearContent();
            } else {
                removeDatasetFromNode((AbstractContextNode)content, dataset);
            }
        } else if (content instanceof ObjectField) {
            removeDatasetFromContainer((ObjectField)content, dataset);
        }
    }
    
    private void removeDatasetFromContainer(ObjectField container, Dataset dataset) {
        for (String name : (List<String>)container.getFieldNames()) {
            ConfigMutation child = container.getChild(name);
            if (child instanceof AbstractContextNode) {
                if (((AbstractContextNode)child).getContext().getMainDataset().equals(dataset)) {
                    container.removeChild(name);
                } else {
                    removeDatasetFromNode((AbstractContextNode)child, dataset);
                }
            } else if (child instanceof ObjectField) {
                removeDatasetFromContainer((ObjectField)child, dataset);
            }
        }
    }
    
    /**
     * Only the version and the root node are written; the tree serializes itself.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", VERSION);
        map.put("rootNode", root != null ? root.toMap() : null);
        return map;
    }
    
    public static DatasetConfiguration fromMap(Map map) {
        // The value is unboxed from the map, so a missing version throws NullPointerException and
        // a non-Integer value throws ClassCastException.
        int version = (int)map.get("version");

        if (version == VERSION) {
            
            RootContextNode root = RootContextNode.rootNodeFromMap((Map) map.get("rootNode"));
            return new DatasetConfiguration(root);
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Two configurations are equal when NodeComparator finds their trees equal; identity and class
     * are checked first as shortcuts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return NodeComparator.treesEqual(this, (DatasetConfiguration) o);
    }

    /**
     * No hash is derived from the tree, so every instance returns the same value. This keeps equal
     * trees hashing equally, but all instances share one hash bucket.
     */
    @Override
    public int hashCode() {
        // Constant hash, consistent with equals.
        return 1;
    }
}
