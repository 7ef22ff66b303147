/*
 * Turns one array field into rows: each element becomes its own row, built from the relationship's
 * record, the element's converted values and an INT32 index column holding the element's position.
 * Child mappings are created in populate, one for each element type of the array.
 * columnNamesByElement maps each element type to its child's name so that resolveRecord can pick
 * the child for an element. insertField, detachField and loadFromMap keep that lookup in step with
 * the children, and ArrayRowsConflictResolver reads it. collectColumns must run before
 * resolveRecord, because it creates the index column that every row uses.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlRecord;
import t3.utils.sqlexport.schema.ObjectNode;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SchemaType;
import t3.utils.sqlexport.schema.SourceTable;

public class ArrayElementsToRowsMapping extends ChildListMapping {

    /**
     * Requested name of the index column. It is saved to and loaded from the map as
     * requestedIndexColumnName, and copyStateFrom resets it to INDEX when no mapping of this class
     * supplies one.
     */
    private String indexColumnName;

    /**
     * Set by collectColumns. resolveRecord takes its SQL type for every row's index cell.
     */
    private Column indexColumn;

    // name of the child mapping that handles each element type
    Map<SchemaType, String> columnNamesByElement;

    /**
     * Only the source field and an empty lookup are set here; children and the index name come
     * later from populate, copyStateFrom or loadFromMap.
     */
    public ArrayElementsToRowsMapping(SourceTable fieldInfo) {
        super(fieldInfo);

        columnNamesByElement = new HashMap<>();
    }

    /**
     * The copied children share their source fields with the originals, so the element-to-name
     * lookup is carried over as it is.
     */
    public ArrayElementsToRowsMapping(ArrayElementsToRowsMapping copyFrom) {
        super(copyFrom);
        indexColumnName = copyFrom.indexColumnName;

        // A separate map, so inserting or detaching children in the copy leaves the original's
        // lookup unchanged.
        columnNamesByElement = new HashMap<>(copyFrom.columnNamesByElement);
    }

    public ArrayElementsToRowsMapping copy() {
        return new ArrayElementsToRowsMapping(this);
    }

    @Override
    public List<SourceTable> getSourceColumns() {
        SourceTable sourceTable = getFieldInfo();
        // Gives one virtual source column per element type, named by the type's FieldType text.
        // Sorting by name makes the order independent of the set's iteration order.
        return ((Set<SchemaType>) ((t3.utils.sqlexport.schema.ArrayNode) sourceTable.getNode()).getElementTypes()).stream()
                .map(sourceElement -> new SourceTable(sourceTable, fieldTypeName(sourceElement), sourceElement, true))
                .sorted(Comparator.comparing(SourceTable::getName))
                .collect(Collectors.toList());
    }

    @Override
    public void populate(LinkMode linkMode) {
        createChildMappings(linkMode);
    }

    protected void copyIndexFrom(ArrayElementsToRowsMapping copyFrom) {
        indexColumnName = copyFrom.indexColumnName;
    }

    @Override
    protected void copyStateFrom(FieldMapping copyFrom) {
        // Another ArrayElementsToRowsMapping passes on its index name. A null argument, which
        // clearBindings passes on binding, or any other mapping class resets the name to INDEX.
        if (copyFrom instanceof ArrayElementsToRowsMapping) {
            copyIndexFrom((ArrayElementsToRowsMapping) copyFrom);
        } else {
            indexColumnName = "INDEX";
        }
    }

    public String getIndexColumnName() {
        return indexColumnName;
    }

    public void setIndexColumnName(String newName) {
        // The name is stored without validation. notifyChanged passes the change to the parent
        // only while this mapping is bound.
        applyIndexColumnName(newName);
        notifyChanged();
    }

    protected void applyIndexColumnName(String newName) {
        indexColumnName = newName; //no check.
    }

    @Override
    protected void collectColumns(List parentEdges) {
        // The INT32 index column is added to the relationship's table before the children add
        // their own columns, and every child receives the same edge list.
        indexColumn = getSqlTable().addColumn(indexColumnName, SqlType.INT32);
        for (FieldMapping fieldMapping : (List<FieldMapping>) getFieldMappings()) {
            fieldMapping.collect(parentEdges);
        }
    }

    @Override
    protected SqlRecord resolveRecord(SqlRecordSession path, DocumentNode node) {
        // Rows accumulate here, so a null, undefined or mismatched array yields no rows at all.
        SqlRecord record = SqlRecord.empty();

        if (isNullOrUndefined(node)) {
            return record;
        }

        // checkSkip returns false on a type mismatch, logging a warning if warnings are enabled,
        // so the whole array is dropped.
        if (!checkSkip(path, node)) {
            return record;
        }

        List elements = ((ArrayNode) node).getElements();
        SqlRecord nestedRecord;

        // one row per array element
        for (int index = 0; index < elements.size(); index++) {
            // Fetched once per element, so each row is merged with its own result of the
            // relationship conversion.
            SqlRecord outerRecord = convertViaRelationship(path, node);
            DocumentNode element = ((DocumentNode) elements.get(index));
            // Only a Java-null element is skipped here, and its position is still used up. For
            // elements 0, 1 and 2 with element 1 missing, the rows carry index values 0 and 2.
            if (element == null) {
                path.getLog().info("Element at index " + index + " is 'null'. Skipping it.");
                continue;
            }

            // the source element type of the array item
            SchemaType sourceElement = SourceTable.buildNode(getParentGroup().getFieldInfo(), element, false);
            // The element's own type selects the child through columnNamesByElement. An element
            // whose type has no child is logged and skipped.
            FieldMapping fieldMapping = getFieldMapping(columnNamesByElement.get(sourceElement));

            if (fieldMapping == null) {
                FieldType type = sourceElement.getType();
                path.getLog().warning("Element at index " + index + " has unexpected type '" + type
                        + "'. Skipping it.");
                continue;
            }

            // Goes through the child's final convert method, which yields an empty record if the
            // child is ignored or unbound.
            nestedRecord = fieldMapping.convert(path, element);

            // combine the outer record, the element's record and the index column
            SqlType type = indexColumn.getType();
            // The merged row is concatenated onto the rows already built, which keeps the rows in
            // element order.
            record = record.concat(outerRecord.merge(nestedRecord.merge(SqlRecord.of(Cell.of(new TypedValue(type, index), indexColumn)))));
        }

        return record;
    }

    @Override
    public boolean canAddField() {
        return true;
    }

    @Override
    public FieldMapping createField() {
        // The new child gets a unique name based on field and an unknown scalar node, which
        // isCompatible accepts for any value type. The child only gets this mapping as its parent;
        // it is not added to the children.
        String newName = uniqueFieldName("field");
        FieldMapping fieldMapping =
                FieldMapping.createFor(new SourceTable(null, newName, ScalarNode.unknownNode));
        fieldMapping.setParent(this);

        return fieldMapping;
    }

    @Override
    protected boolean insertField(FieldMapping child, FieldMapping other) {

        // Once the base class accepts the child, its element type is mapped to its name. A later
        // child with the same type would overwrite that entry, which is why
        // ArrayRowsConflictResolver refuses such a child.
        if (!super.insertField(child, other)) {
            return false;
        }

        SourceTable sourceTable = child.getFieldInfo();

        SchemaType element = sourceTable.getNode();
        String name = sourceTable.getName();

        columnNamesByElement.put(element, name);

        return true;
    }

    @Override
    public boolean canContainField(FieldMapping other) {
        return true;
    }

    @Override
    protected boolean detachField(FieldMapping field) {

        // Removes the entry by element type, mirroring insertField. A refused detach leaves the
        // lookup unchanged.
        if (!super.detachField(field)) {
            return false;
        }

        SourceTable sourceTable = field.getFieldInfo();
        SchemaType element = sourceTable.getNode();

        columnNamesByElement.remove(element);

        return true;
    }

    // fields cannot be reordered
    @Override
    public boolean canMoveUp(FieldMapping field) {
        return false;
    }

    @Override
    public boolean canMoveDown(FieldMapping field) {
        return false;
    }

    /**
     * Derives the name from the FieldType's text, so getSourceColumns and createChildMappings give
     * the same name for the same element type.
     */
    private String fieldTypeName(SchemaType sourceElement) {

        String name = sourceElement.getType().toString();

        return name;
    }

    private void createChildMappings(LinkMode linkMode) {
        SourceTable sourceTable = getFieldInfo();
        String name;

        // Creates one child per element type: a PrimitiveMapping for scalars, an ObjectMapping for
        // objects and another ArrayElementsToRowsMapping for nested arrays. Other schema types get
        // no child.
        for (SchemaType sourceElement : (Set<SchemaType>) ((t3.utils.sqlexport.schema.ArrayNode) sourceTable.getNode()).getElementTypes()) {

            name = fieldTypeName(sourceElement);

            if (sourceElement instanceof ScalarNode) {
                ScalarNode primitiveElement = (ScalarNode) sourceElement;
                PrimitiveMapping child = new PrimitiveMapping(new SourceTable(sourceTable, name, primitiveElement, true));
                appendField(child);
                applyLinkMode(child, linkMode);
            } else if (sourceElement instanceof ObjectNode) {
                ObjectNode objectElement = (ObjectNode) sourceElement;
                ObjectMapping child = new ObjectMapping(new SourceTable(sourceTable, name, objectElement, true));
                appendField(child);
                applyLinkMode(child, linkMode);
                // Object and nested array children are populated after they are appended and
                // linked, so the recursion walks the element schema with the same link mode.
                child.populate(linkMode);
            } else if (sourceElement instanceof t3.utils.sqlexport.schema.ArrayNode) {
                t3.utils.sqlexport.schema.ArrayNode arrayElement = (t3.utils.sqlexport.schema.ArrayNode) sourceElement;
                ArrayElementsToRowsMapping child = new ArrayElementsToRowsMapping(new SourceTable(sourceTable, name, arrayElement, true));
                appendField(child);
                applyLinkMode(child, linkMode);
                child.populate(linkMode);
            }
        }
    }

    @Override
    public NameChecker getNameChecker() {
        // Returns a new resolver bound to this mapping on every call.
        return new ArrayRowsConflictResolver(this);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("type", MongoMappingType.ARRAY_ELEMENTS_TO_ROWS.name());
        map.put("requestedIndexColumnName", indexColumnName);
        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        super.loadFromMap(map);
        // The lookup is not stored in the map; it is rebuilt from the element types and names of
        // the current children.
        indexColumnName = (String)map.get("requestedIndexColumnName");
        for (FieldMapping fieldMapping : (List<FieldMapping>) getFieldMappings()) {

            SchemaType sourceElement = fieldMapping.getFieldInfo().getNode();
            String name = fieldMapping.getFieldInfo().getName();
            columnNamesByElement.put(sourceElement, name);
        }
    }

    public static ArrayElementsToRowsMapping createFromMap(ContainerMapping parent, Map map) {

        SourceTable sourceTable = FieldMapping.readFieldInfo(parent, map);
        ArrayElementsToRowsMapping child = new ArrayElementsToRowsMapping(sourceTable);
        // The parent is set before loading because FieldMapping.loadFromMap reads getParentGroup
        // to match source columns.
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
