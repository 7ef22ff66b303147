package app.veltavio.schema;

/**
 * Oracle column types. Booleans are stored as 0 and 1.
 */
final class OracleSqlTypeVisitor implements SqlTypeVisitor<NativeType> {
    private final SqlType type;

    OracleSqlTypeVisitor(SqlType type) {
        this.type = type;
    }

    @Override
    public NativeType visitText() {
        return new NativeType(type, "NCLOB");
    }

    @Override
    public NativeType visitBool() {
        // A single decimal digit, enough for the values 0 and 1.
        return new NativeType(type, "NUMBER(1)");
    }

    @Override
    public NativeType visitBytes() {
        return new NativeType(type, "BLOB");
    }

    @Override
    public NativeType visitObjectId() {
        // Raw 12 bytes, the size of an ObjectId.
        return new NativeType(type, "RAW(12)");
    }

    @Override
    public NativeType visitTimestamp() {
        return new NativeType(type, "TIMESTAMP(3)");
    }

    @Override
    public NativeType visitDouble() {
        return new NativeType(type, "BINARY_DOUBLE");
    }

    @Override
    public NativeType visitInt32() {
        // Ten digits hold any int, whose largest value 2147483647 has ten digits.
        return new NativeType(type, "NUMBER(10)");
    }

    @Override
    public NativeType visitJson() {
        return new NativeType(type, "NCLOB");
    }

    @Override
    public NativeType visitInt64() {
        // 19 digits hold any long, whose largest value 9223372036854775807 has 19 digits.
        return new NativeType(type, "NUMBER(19)");
    }
}
