/*
 * Immutable mapping of one SQL column to a document field name and a preferred field type, with a
 * versioned map form for saving and loading. The copy constructor takes a snapshot of the three
 * values of any SqlSchema.
 */
package t3.utils.export.sqlimport;

import java.util.HashMap;
import java.util.Map;

import app.veltavio.schema.SqlSchema;
import app.utils.document.FieldType;

class FieldSpec implements SqlSchema {
    private static final int VERSION = 1;

    private final String sqlColumnName;
    private final FieldType mongoPreferredType;
    private final String mongoFieldName;

    public FieldSpec(String sqlColumnName, FieldType mongoPreferredType,
                     String mongoFieldName) {
        this.sqlColumnName = sqlColumnName;
        this.mongoPreferredType = mongoPreferredType;
        this.mongoFieldName = mongoFieldName;
    }

    public FieldSpec(SqlSchema prototype) {
        this(prototype.getSchemaName(),
            prototype.getFieldType(),
            prototype.getFieldName());
    }

    @Override
    public String getSchemaName() {
        return sqlColumnName;
    }

    @Override
    public FieldType getFieldType() {
        return mongoPreferredType;
    }

    @Override
    public String getFieldName() {
        return mongoFieldName;
    }

    /**
     * The type is stored by enum name and read back with valueOf, so renaming a FieldType constant
     * breaks saved maps.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", VERSION);
        map.put("sqlColumnName", sqlColumnName);
        map.put("mongoPreferredType", mongoPreferredType.name());
        map.put("mongoFieldName", mongoFieldName);
        return map;
    }

    /**
     * Reads only version 1 maps; any other version throws UnsupportedOperationException. A missing
     * version fails on unboxing with a NullPointerException.
     */
    public static FieldSpec fromMap(Map map) {
        int version = (Integer) map.get("version");
        if (version == VERSION) {
            return new FieldSpec(
                (String) map.get("sqlColumnName"),
                FieldType.valueOf((String) map.get("mongoPreferredType")),
                (String) map.get("mongoFieldName"));
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
