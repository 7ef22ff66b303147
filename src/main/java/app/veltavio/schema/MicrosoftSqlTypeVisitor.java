package app.veltavio.schema;

/**
 * SQL Server column types.
 */
final class MicrosoftSqlTypeVisitor implements SqlTypeVisitor<NativeType> {
    private final SqlType type;

    MicrosoftSqlTypeVisitor(SqlType type) {
        this.type = type;
    }

    @Override
    public NativeType visitText() {
        return new NativeType(type, "NVARCHAR(MAX)");
    }

    @Override
    public NativeType visitBool() {
        return new NativeType(type, "BIT");
    }

    @Override
    public NativeType visitBytes() {
        return new NativeType(type, "VARBINARY(MAX)");
    }

    @Override
    public NativeType visitObjectId() {
        // 12 bytes, the size of an ObjectId, in fixed-length binary.
        return new NativeType(type, "BINARY(12)");
    }

    @Override
    public NativeType visitTimestamp() {
        // Three fractional digits keep milliseconds, the resolution of a BSON date.
        return new NativeType(type, "DATETIME2(3)");
    }

    @Override
    public NativeType visitDouble() {
        return new NativeType(type, "FLOAT");
    }

    @Override
    public NativeType visitInt32() {
        return new NativeType(type, "INT");
    }

    /**
     * JSON gets no dedicated type here and shares the plain text column type.
     */
    @Override
    public NativeType visitJson() {
        return new NativeType(type, "NVARCHAR(MAX)");
    }

    @Override
    public NativeType visitInt64() {
        return new NativeType(type, "BIGINT");
    }
}
