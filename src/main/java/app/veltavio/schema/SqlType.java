/*
 * Lists the nine column types the schema layer uses and maps them three ways: to visitor
 * callbacks, from document field types, and to dialect-specific native types. toNativeType lets
 * the SqlFormat pick a variant through SqlTypeVariants, and the package-private converters run a
 * per-dialect visitor over this constant.
 */
package app.veltavio.schema;

import db.veltavio.SqlFormat;
import app.utils.document.FieldType;
import app.utils.Tag2;

public enum SqlType implements Tag2 {

    TEXT,
    BYTES,
    OBJECTID,
    TIMESTAMP,
    BOOL,
    JSON,
    DOUBLE,
    INT32,
    INT64;

    /**
     * Calls the visitor method matching this constant and returns its result; the default branch
     * is reached only if a constant lacks a case here.
     */
    public <T> T visit(SqlTypeVisitor<T> visitor) {
        switch (this) {
            case TEXT:
                return visitor.visitText();
            case BOOL:
                return visitor.visitBool();
            case BYTES:
                return visitor.visitBytes();
            case OBJECTID:
                return visitor.visitObjectId();
            case TIMESTAMP:
                return visitor.visitTimestamp();
            case DOUBLE:
                return visitor.visitDouble();
            case INT32:
                return visitor.visitInt32();
            case INT64:
                return visitor.visitInt64();
            case JSON:
                return visitor.visitJson();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Gets the recommended SqlType for the FieldType.
     */
    public static SqlType getRecommendedSqlTypeForFieldType(final FieldType fieldType) {
        // Several field types share one target: NUMBER and NUMBER_DECIMAL both give DOUBLE, and
        // DATE and TIMESTAMP both give TIMESTAMP. Any type not listed, such as OBJECT, falls back
        // to JSON.
        switch (fieldType) {
            case BINARY:
                return BYTES;
            case NUMBER_LONG:
                return INT64;
            case NUMBER_INT:
                return INT32;
            case BOOLEAN:
                return BOOL;
            case NUMBER:
            case NUMBER_DECIMAL:
                return DOUBLE;
            case OBJECT_ID:
                return OBJECTID;
            case STRING:
            case CODE:
            case SYMBOL:
                return TEXT;
            case DATE:
            case TIMESTAMP:
                return TIMESTAMP;
            default:
                return JSON;
        }
    }

    public String toNativeSqlType(SqlFormat sqlFormat) {
        NativeType nativeType = toNativeType(sqlFormat);
        return nativeType.getSqlType();
    }

    public String toNativeDisplayString(SqlFormat sqlFormat) {
        NativeType nativeType = toNativeType(sqlFormat);
        return nativeType.getDisplayString();
    }

    public NativeType toNativeType(SqlFormat sqlFormat) {
        // The result of sqlFormat.visit is cast to NativeType, so the variants visitor must
        // produce one.
        return (NativeType) sqlFormat.visit(new SqlTypeVariants(this, sqlFormat));
    }

    /**
     * Only the MySQL and PostgreSQL visitors receive sqlFormat; the Microsoft and Oracle ones get
     * just this type.
     */
    final NativeType toMicrosoftSqlType(SqlFormat sqlFormat) {
        return visit(new MicrosoftSqlTypeVisitor(this));
    }

    final NativeType toMySqlType(SqlFormat sqlFormat) {
        return visit(new MySqlTypeVisitor(this, sqlFormat));
    }

    final NativeType toOracleSqlType(SqlFormat sqlFormat) {
        return visit(new OracleSqlTypeVisitor(this));
    }

    final NativeType toPostgreSqlType(SqlFormat sqlFormat) {
        return visit(new PostgreSqlTypeVisitor(this, sqlFormat));
    }

}
