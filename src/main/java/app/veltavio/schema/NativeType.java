/*
 * Pairs a SqlType with a database-specific type string and a display string. The public-facing
 * two-argument constructor makes both strings the same.
 */
package app.veltavio.schema;

public class NativeType {

    private final String sqlType;
    private final String displayString;
    final SqlType type;

    NativeType(SqlType type, String sqlType) {
        this(type, sqlType, sqlType);
    }

    private NativeType(SqlType type, String sqlType, String displayString) {
        this.type = type;
        this.sqlType = sqlType;
        this.displayString = displayString;
    }

    public String getSqlType() {
        return sqlType;
    }

    public String getDisplayString() {
        return displayString;
    }

}
