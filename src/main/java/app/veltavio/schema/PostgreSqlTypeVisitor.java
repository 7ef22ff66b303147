package app.veltavio.schema;

import db.veltavio.SqlFormat;

/**
 * PostgreSQL column types. ObjectIds are stored as UUIDs, and JSON needs PostgreSQL 9.2.
 */
final class PostgreSqlTypeVisitor implements SqlTypeVisitor<NativeType> {
    private final SqlType type;
    private final SqlFormat sqlFormat;
    PostgreSqlTypeVisitor(SqlType type, SqlFormat sqlFormat) {
        this.type = type;
        this.sqlFormat = sqlFormat;
    }

    @Override
    public NativeType visitText() {
        return new NativeType(type, "TEXT");
    }

    @Override
    public NativeType visitBool() {
        return new NativeType(type, "BOOLEAN");
    }

    @Override
    public NativeType visitBytes() {
        return new NativeType(type, "BYTEA");
    }

    @Override
    public NativeType visitObjectId() {
        // A UUID holds 16 bytes, four more than an ObjectId's 12.
        return new NativeType(type, "UUID");
    }

    @Override
    public NativeType visitTimestamp() {
        // Three fractional digits keep milliseconds, the resolution of a BSON date.
        return new NativeType(type, "TIMESTAMP(3)");
    }

    @Override
    public NativeType visitDouble() {
        // An 8-byte floating-point type, the same width as a Java double.
        return new NativeType(type, "DOUBLE PRECISION");
    }

    @Override
    public NativeType visitInt32() {
        return new NativeType(type, "INTEGER");
    }

    @Override
    public NativeType visitJson() {
        // The JSON type is used only when the format reports support; otherwise JSON is stored as
        // TEXT, like plain text.
        return new NativeType(type, sqlFormat.isJsonTypeSupported() ? "JSON" : "TEXT");
    }

    @Override
    public NativeType visitInt64() {
        return new NativeType(type, "BIGINT");
    }
}
