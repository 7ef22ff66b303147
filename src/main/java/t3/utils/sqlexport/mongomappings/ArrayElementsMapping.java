package t3.utils.sqlexport.mongomappings;

import java.util.List;
import java.util.Map;

import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SourceTable;

/**
 * Maps array elements by position to columns of the owner's table: the child named "2" takes the
 * element at index 2.
 */
public class ArrayElementsMapping extends ColumnListMapping {

    public ArrayElementsMapping(SourceTable fieldInfo) {
        super(fieldInfo);
    }

    public ArrayElementsMapping(ArrayElementsMapping copyFrom) {
        super(copyFrom);
    }

    public ArrayElementsMapping copy() {
        return new ArrayElementsMapping(this);
    }

    /**
     * The index a child stands for, or -1 when its name is not a non-negative number.
     */
    static int indexOf(FieldMapping child) {
        String name = child.getFieldInfo().getName();
        try {
            int index = Integer.parseInt(name);
            // parseInt also accepts "+2" and "007", so both map to their numbers; any negative
            // value gives -1.
            return index < 0 ? -1 : index;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean canAddField() {
        // Overrides the container default of false: elements can always be added by index.
        return true;
    }

    @Override
    public boolean canContainField(FieldMapping other) {
        // Only the name counts here, not the source columns checked in ContainerMapping.
        return indexOf(other) >= 0;
    }

    /**
     * A new child takes the lowest index not yet mapped.
     */
    @Override
    public FieldMapping createField() {
        // With children "0", "1" and "3" the new child is named "2".
        int index = 0;
        while (getFieldMapping(String.valueOf(index)) != null) {
            index++;
        }
        FieldMapping child = FieldMapping.createFor(
                new SourceTable(getFieldInfo(), String.valueOf(index), ScalarNode.unknownNode, true));
        child.setParent(this);
        return child;
    }

    @Override
    public NameChecker getNameChecker() {
        return new ArrayIndexChecker(this);
    }

    @Override
    protected SqlRecord resolveRecord(SqlRecordSession path, DocumentNode node) {
        SqlRecord record = getRelationship() != null ? convertViaRelationship(path, node) : SqlRecord.empty();
        // A null, undefined or skipped node yields only the relationship's cells.
        if (isNullOrUndefined(node) || !checkSkip(path, node)) {
            return record;
        }
        List elements = ((ArrayNode) node).getElements();
        for (FieldMapping child : getFieldMappings()) {
            int index = indexOf(child);
            // A child whose index is out of range gets null: child "5" of a three-element array
            // converts null.
            DocumentNode element = index >= 0 && index < elements.size() ? (DocumentNode) elements.get(index) : null;
            record = record.merge(child.convert(path, element));
        }
        return record;
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        // The saved map is tagged with this mapping kind.
        map.put("type", MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS.name());
        return map;
    }

    public static ArrayElementsMapping createFromMap(ContainerMapping parent, Map map) {
        ArrayElementsMapping child = new ArrayElementsMapping(FieldMapping.readFieldInfo(parent, map));
        child.setParent(parent);
        child.loadFromMap(map);
        return child;
    }

    @Override
    public FieldMapping copyField() {
        return copy();
    }

    @Override
    public MappingNode copyNode() {
        return copy();
    }
}
