/*
 * An object node holding named child nodes in an ordered sequence kept by OrderedPairMap; field
 * moves change that order and serialization preserves it. ConfigQuery, ValidationVisitor and
 * NodeComparator walk the children as Pair entries.
 */
package t3.utils.docexport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

/**
 * an object node corresponding to a record/row of a dataset
 */
public class ObjectField extends ConfigMutation {

    private final OrderedPairMap fields;

    public ObjectField() {
        fields = new OrderedPairMap();
    }

    public void addField(String fieldName, ConfigMutation fieldValue) {
        fields.add(fieldName, fieldValue);
    }

    public void addFieldAfter(String after, ConfigMutation node, String name) {
        fields.insertAfter(after, node, name);
    }

    public void addFieldBefore(String before, ConfigMutation node, String name) {
        fields.insertBefore(before, node, name);
    }

    public void addFieldWithAlias(String alias, String name, ConfigMutation node) {
        fields.replace(alias, name, node);
    }

    void clearFields() {
        fields.clear();
    }

    public List getFields() {
        return fields.entries();
    }

    /**
     * Field names in entry order, taken from each pair's key.
     */
    public List getFieldNames() {
        return (List) fields.entries().stream().map(o -> ((Pair)o).getKey()).collect(Collectors.toList());
    }
    
    /**
     * Swaps with the previous entry; the first field (index 0) and a missing name (-1) leave the
     * order unchanged.
     */
    void moveFieldUp(String name) {
        final int index = indexOfField(name);
        if(index > 0) {
            fields.swap(index, index - 1);
        }
    }

    /**
     * A name that is not found gives -1 and leaves the order unchanged.
     */
    void moveFieldDown(String name) {
        final int index = indexOfField(name);
        if(index >= 0 && index < fields.size() ) {
            fields.swap(index, index + 1);
        }
    }

    public void removeChild(String name) {
        fields.remove(name);
    }

    /**
     * Linear scan returning the first position whose name matches, or -1; the name must not be
     * null since the equals call is made on it.
     */
    private int indexOfField(final String name) {
        final List fields_entries = fields.entries();
        for(int i = 0; i < fields_entries.size(); ++i) {
            final Pair f = (Pair) fields_entries.get(i);
            if(name.equals(f.getFirst())) {
                return i;
            }
        }
        return -1;
    }
    
    public boolean hasField(String fieldName) {
        return (fields.hasKey(fieldName));
    }

    public ConfigMutation getChild(String key) {
            return (ConfigMutation) fields.findByKey(key).getValue();
    }

    @Override
    protected void writeFields(Map nodeMap) {
        // Each field becomes a small map with "name" and "value" inside a list, so field order
        // survives serialization; values serialize recursively through toMap.
        List mapped = new ArrayList();
        for (Object rawPair : fields.entries()) {
            Pair pair = (Pair) rawPair;
            Map current = new HashMap();
            current.put("name",pair.getFirst());
            current.put("value",((ConfigMutation)pair.getSecond()).toMap());
            mapped.add(current);
        }
        nodeMap.put("fields",mapped);
    }

    /**
     * Rebuilds fields in list order with addField, dispatching each value on its "nodeType" tag.
     */
    static ObjectField objectNodeFromMap(Map map) {
        ObjectField obj = new ObjectField();
        for (Object node : (List) map.get("fields")) {
            Map value = (Map) node;
            obj.addField((String) value.get("name"),ConfigMutation.nodeFromMap((Map) value.get("value")));
        }
        return obj;
    }
}
