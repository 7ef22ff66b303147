package t3.utils.docexport;

import java.util.Map;

import app.utils.document.FieldType;

/**
 * Represent a single value originating from a column value in a dataset, or a translation of it.
 */
public class ValueFromSqlColumnNode extends ConfigMutation {
    /** localizes this column within its dataset and the dataset within the same mongo config. */
    private ColumnRef columnReference;

    /** the preferred mongo field type. */
    private FieldType mongoPreferredType;

    /**
     * The column reference and the preferred type must be non-null before writeFields is called.
     */
    public ValueFromSqlColumnNode(ColumnRef columnReference,
                                  FieldType mongoPreferredType) {
        this.columnReference = columnReference;
        this.mongoPreferredType = mongoPreferredType;
    }

    public ColumnRef getColumnReference() {
        return columnReference;
    }

    public String getColumnName() {
        return columnReference.getColumn();
    }

    public FieldType getMongoPreferredType() {
        return mongoPreferredType;
    }

    public void setColumnReference(ColumnRef columnReference) {
        this.columnReference = columnReference;
    }

    public void setMongoPreferredType(FieldType mongoPreferredType) {
        this.mongoPreferredType = mongoPreferredType;
    }

    @Override
    protected void writeFields(Map map) {
        map.put("column", columnReference.toMap());
        // The type is stored by its enum constant name and read back with valueOf, so renaming a
        // constant breaks maps already written.
        map.put("mongoPreferredType", mongoPreferredType.name());
    }

    static ValueFromSqlColumnNode valueNodeFromMap(Map map) {
        return new ValueFromSqlColumnNode(ColumnRef.fromMap((Map) map.get("column")), FieldType.valueOf((String) map.get("mongoPreferredType")));
    }
}
