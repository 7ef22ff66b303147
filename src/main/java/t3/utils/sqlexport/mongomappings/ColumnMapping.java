/*
 * Adds a column name and SQL type to a field mapping and keeps the name in step with the mapping
 * that owns the table the column goes to. boundNode records that table owner, and
 * refreshColumnName resets the name to its default when the owner changes. Name and type are
 * stored in a map under the requestedColumnName and requestedColumnType keys, and writeHook logs a
 * warning for an unknown field type or for a SQL type other than the recommended one.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.Map;

import app.veltavio.schema.SqlType;
import t3.utils.sqlexport.schema.ScalarNode;
import t3.utils.sqlexport.schema.SourceTable;
import t3.utils.sqlexport.records.Column;

public abstract class ColumnMapping extends FieldMapping {
    private String columnName;
    private SqlType sqlType;
    /**
     * The table owner the current column name was derived for; null until bound, and while it is
     * null a name that is already set is never reset.
     */
    private FieldMapping boundNode;

    public ColumnMapping(SourceTable sourceTable) {
        super(sourceTable);
    }

    /**
     * The copy binds its name to its own table owner on its first refresh.
     */
    public ColumnMapping(ColumnMapping other) {
        super(other);
        copyFrom(other);
    }

    protected void copyFrom(ColumnMapping other) {
        this.columnName = other.columnName;
        this.sqlType = other.sqlType;
        this.boundNode = null;
    }

    @Override
    public void copyStateFrom(FieldMapping other) {
        if (other instanceof ColumnMapping) {
            copyFrom((ColumnMapping) other);
        }
        else {
            // A source without a column gives no name or type to copy, so both take their defaults
            // and the current table owner is recorded at once.
            this.columnName = defaultColumnName();
            this.sqlType = recommendedSqlType();
            updateBoundNode();
        }
    }

    protected void updateBoundNode()  {
        boundNode = getRelationship().getTableOwner();
    }

    protected void refreshColumnName() {
        FieldMapping tableOwner = getRelationship().getTableOwner();
        // E.g. name 'x' bound to owner A with the owner now B: the name resets to the default;
        // with boundNode null, 'x' is kept and only the binding is stored.
        if (this.columnName == null || boundNode != null && tableOwner != boundNode) {
            this.columnName = defaultColumnName();
        }
        boundNode = tableOwner;
    }

    public SqlType recommendedSqlType() {
        return SqlType.getRecommendedSqlTypeForFieldType(getFieldInfo().getNode().getType());
    }

    private String defaultColumnName() {
        String name = getFieldInfo().getName();
        // Below another table owner, the name is the path from that owner joined with '_'
        if (getParentGroup() != null) {
            FieldMapping owner = getRelationship().getTableOwner();
            if (owner != this) {
                name = buildPath("_", owner);
            }
        }
        return name;
    }

    @Override
    protected void writeHook(SqlRecordSession session) {
        if (getFieldInfo().getNode() == ScalarNode.unknownNode) {
            session.getLog().warning("The mapping has an unknown field type, resulting values will use a JSON representation.");
        }
        if (this.sqlType != recommendedSqlType()) {
            session.getLog().warning("The mapping does not use the recommended SQL target type, resulting values might be inaccurate or 'null' without further warnings.");
        }
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        setColumnNameInternal(columnName);
        notifyChanged();
    }

    protected void setColumnNameInternal(String columnName) {
        this.columnName = columnName;
    }

    public SqlType getSqlType() {
        return sqlType;
    }

    public void setSqlType(SqlType sqlType) {
        setSqlTypeInternal(sqlType);
        notifyChanged();
    }

    protected void setSqlTypeInternal(SqlType sqlType) {
        this.sqlType = sqlType;
    }


    public abstract Column getColumn();

    @Override
    protected Map toMap() {
        Map map = super.toMap();

        map.put("requestedColumnName", this.columnName);
        // sqlType must be set before saving, since name() is called on it.
        map.put("requestedColumnType", this.sqlType.name());

        return map;
    }

    @Override
    protected void loadFromMap(Map map) {
        super.loadFromMap(map);

        this.columnName = (String) map.get("requestedColumnName");
        this.sqlType = SqlType.valueOf((String) map.get("requestedColumnType"));

        updateBoundNode();
    }
}
