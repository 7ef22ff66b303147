package t3.utils.sqlexport.mongomappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.schema.ContainerNode;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SourceTable;

/**
 * A mapping with child field mappings, kept in display order.
 */
public abstract class ContainerMapping extends FieldMapping {

    /**
     * Display order is also the order in which children are converted, written and saved.
     */
    private final List<FieldMapping> fieldMappings = new ArrayList<>();

    public ContainerMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    /**
     * The children are copied and re-parented to the copy.
     */
    public ContainerMapping(ContainerMapping copyFrom) {
        // Each copied child is re-parented to the new container, not left on the original.
        super(copyFrom);
        for (FieldMapping child : copyFrom.fieldMappings) {
            FieldMapping copy = child.copyField();
            copy.setParent(this);
            fieldMappings.add(copy);
        }
    }

    public abstract NameChecker getNameChecker();

    public abstract void populate(LinkMode linkMode);

    /**
     * The source fields that children can map: the fields of the container's source node.
     */
    public List<SourceTable> getSourceColumns() {
        if (getFieldInfo().getNode() instanceof ContainerNode) {
            return (List<SourceTable>) ((ContainerNode) getFieldInfo().getNode()).getChildren();
        }
        // A non-container source node has no columns, so canContainField then accepts only virtual
        // children.
        return Collections.emptyList();
    }

    /**
     * Creates one child mapping for each source field; nested containers are populated too.
     */
    protected void populateFields(LinkMode linkMode) {
        for (Object column : getSourceColumns()) {
            FieldMapping child = FieldMapping.createFor((SourceTable) column);
            // The child is appended before its link mode is applied and before nested containers
            // are populated.
            appendField(child);
            applyLinkMode(child, linkMode);
            if (child instanceof ContainerMapping) {
                ((ContainerMapping) child).populate(linkMode);
            }
        }
    }

    /**
     * Replaces the children with copies of the other container's children.
     */
    protected void copyChildrenFrom(FieldMapping other) {
        // Copying from a non-container leaves this container empty.
        fieldMappings.clear();
        if (other instanceof ContainerMapping && other != this) {
            for (FieldMapping child : ((ContainerMapping) other).fieldMappings) {
                appendField(child.copyField());
            }
        }
    }

    public List<FieldMapping> getFieldMappings() {
        // A snapshot: it cannot be modified, and later changes to the container do not show in it.
        return Collections.unmodifiableList(new ArrayList<>(fieldMappings));
    }

    public FieldMapping getFieldMapping(String name) {
        // The first child of that name wins; a null name matches a child whose name is null.
        for (FieldMapping child : fieldMappings) {
            if (Objects.equals(child.getFieldInfo().getName(), name)) {
                return child;
            }
        }
        return null;
    }

    public boolean containsFieldMapping(FieldMapping child) {
        return fieldMappings.contains(child);
    }

    public boolean canAddField() {
        // Subclasses that allow new fields override this.
        return false;
    }

    public FieldMapping createField() {
        FieldMapping child = FieldMapping.createFor(
                new SourceTable(getFieldInfo(), uniqueFieldName("field"), ScalarNode.unknownNode, true));
        child.setParent(this);
        return child;
    }

    /**
     * A child fits when the source node has a field of that name, or when it is virtual.
     */
    public boolean canContainField(FieldMapping other) {
        SourceTable info = other.getFieldInfo();
        return info.isVirtual() || getSourceColumns().stream()
                .anyMatch(column -> Objects.equals(((SourceTable) column).getName(), info.getName()));
    }

    /**
     * Inserts child after other, or at the end when other is null or not a child.
     */
    protected boolean insertField(FieldMapping child, FieldMapping other) {
        // A null or already present child is rejected and its parent is left as it was.
        if (child == null || fieldMappings.contains(child)) {
            return false;
        }
        int index = other == null ? -1 : fieldMappings.indexOf(other);
        // With children [a, b, c] and other b, the child goes to index 2, between b and c.
        fieldMappings.add(index < 0 ? fieldMappings.size() : index + 1, child);
        child.setParent(this);
        return true;
    }

    protected boolean detachField(FieldMapping field) {
        // The removed child keeps its parent reference.
        return fieldMappings.remove(field);
    }

    protected void appendField(FieldMapping child) {
        insertField(child, null);
    }

    public void addField(FieldMapping child) {
        appendField(child);
        // Listeners are told even when the child was rejected as a duplicate.
        notifyChanged();
    }

    public void appendFields(List children) {
        for (Object child : children) {
            appendField((FieldMapping) child);
        }
        // One change notice covers the whole list.
        notifyChanged();
    }

    public void insertFieldAfter(FieldMapping child, FieldMapping sibling) {
        insertField(child, sibling);
        notifyChanged();
    }

    public void removeField(FieldMapping child) {
        detachField(child);
        notifyChanged();
    }

    public void removeFields(List children) {
        for (Object child : children) {
            detachField((FieldMapping) child);
        }
        notifyChanged();
    }

    /**
     * Replaces the child of that name in place; without one, the new mapping is appended.
     */
    public void setFieldMapping(String name, FieldMapping newMapping) {
        FieldMapping old = getFieldMapping(name);
        // The old child's slot is kept: replacing x in [a, x, c] finds a as previous and gives [a,
        // new, c]; with no old child, the mapping goes after the last child.
        int index = old == null ? fieldMappings.size() : fieldMappings.indexOf(old);
        if (old != null) {
            detachField(old);
        }
        FieldMapping previous = index > 0 ? fieldMappings.get(index - 1) : null;
        if (index == 0) {
            // insertField with a null sibling would append, so the first slot is filled directly.
            fieldMappings.add(0, newMapping);
            newMapping.setParent(this);
        } else {
            insertField(newMapping, previous);
        }
        notifyChanged();
    }

    public boolean canMoveUp(FieldMapping field) {
        return fieldMappings.indexOf(field) > 0;
    }

    public boolean canMoveDown(FieldMapping field) {
        int index = fieldMappings.indexOf(field);
        return index >= 0 && index < fieldMappings.size() - 1;
    }

    public void moveUp(FieldMapping field) {
        if (canMoveUp(field)) {
            int index = fieldMappings.indexOf(field);
            Collections.swap(fieldMappings, index, index - 1);
            notifyChanged();
        }
    }

    public void moveDown(FieldMapping field) {
        if (canMoveDown(field)) {
            int index = fieldMappings.indexOf(field);
            Collections.swap(fieldMappings, index, index + 1);
            notifyChanged();
        }
    }

    /**
     * base, base1, base2 ... whichever is not yet used by a child.
     */
    public String uniqueFieldName(String base) {
        String name = base;
        // With "field" and "field1" taken, "field2" is returned.
        for (int i = 1; getFieldMapping(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    @Override
    protected void collectColumns(List parentEdges) {
        for (FieldMapping child : fieldMappings) {
            // The same parentEdges list is handed to every child in display order.
            child.collect(parentEdges);
        }
    }

    /**
     * The relationship's cells first, then each child's cells from the field of the same name.
     */
    @Override
    protected SqlRecord resolveRecord(SqlRecordSession path, DocumentNode node) {
        SqlRecord record = getRelationship() != null ? convertViaRelationship(path, node) : SqlRecord.empty();
        // A node that is not an object yields only the relationship's cells.
        if (isNullOrUndefined(node) || !checkSkip(path, node) || !(node instanceof ObjectNode)) {
            return record;
        }
        for (FieldMapping child : fieldMappings) {
            DocumentNode value = ((ObjectNode) node).getChild(child.getFieldInfo().getName());
            record = record.merge(child.convert(path, value));
        }
        return record;
    }

    @Override
    protected void writeHook(SqlRecordSession path) {
        for (FieldMapping child : fieldMappings) {
            child.write(path);
        }
    }

    @Override
    protected Map toMap() {
        Map map = super.toMap();
        List children = new ArrayList();
        for (FieldMapping child : fieldMappings) {
            children.add(child.toMap());
        }
        map.put("fieldMappings", children);
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        super.loadFromMap(map);
        // Loading replaces any children already present.
        fieldMappings.clear();
        List children = (List) map.get("fieldMappings");
        if (children != null) {
            for (Object childMap : children) {
                FieldMapping child = FieldMapping.fromMap(this, (Map) childMap);
                // Entries for which fromMap returns null are left out.
                if (child != null) {
                    appendField(child);
                }
            }
        }
    }
}
