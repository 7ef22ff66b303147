package app.veltavio.schema;

import db.veltavio.SqlFormat;

/**
 * MySQL column types. JSON columns need MySQL 5.7; older servers store JSON as text.
 */
final class MySqlTypeVisitor implements SqlTypeVisitor<NativeType> {
    private final SqlType type;
    private final SqlFormat sqlFormat;
    MySqlTypeVisitor(SqlType type, SqlFormat sqlFormat) {
        this.type = type;
        this.sqlFormat = sqlFormat;
    }

    @Override
    public NativeType visitText() {
        return new NativeType(type, "LONGTEXT");
    }

    @Override
    public NativeType visitBool() {
        return new NativeType(type, "BOOLEAN");
    }

    @Override
    public NativeType visitBytes() {
        return new NativeType(type, "LONGBLOB");
    }

    @Override
    public NativeType visitObjectId() {
        // 12 bytes, the size of an ObjectId.
        return new NativeType(type, "BINARY(12)");
    }

    @Override
    public NativeType visitTimestamp() {
        // Six fractional digits keep microseconds, finer than the three digits used for SQL Server
        // and Oracle.
        return new NativeType(type, "DATETIME(6)");
    }

    @Override
    public NativeType visitDouble() {
        return new NativeType(type, "DOUBLE");
    }

    @Override
    public NativeType visitInt32() {
        return new NativeType(type, "INT");
    }

    @Override
    public NativeType visitJson() {
        // The JSON type is used only when the format reports support; otherwise JSON falls back to
        // LONGTEXT, like plain text.
        return new NativeType(type, sqlFormat.isJsonTypeSupported() ? "JSON" : "LONGTEXT");
    }

    @Override
    public NativeType visitInt64() {
        return new NativeType(type, "BIGINT");
    }
}
