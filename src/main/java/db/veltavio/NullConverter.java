/*
 * Maps every incoming value to a NULL field under the converter's name, whatever its type or
 * content. Each of the nine convert overrides ignores its argument and calls createField(null).
 * Each for* method calls the matching override in this class, so no entry point here reaches a
 * FieldConverter conversion.
 */
package db.veltavio;

import java.util.Date;

import app.utils.document.FieldType;
import app.utils.document.DocumentNode;

/**
 * Converts anything to a null.
 */
class NullConverter extends FieldConverter {
    public NullConverter(String fieldName) {
        super(fieldName, FieldType.NULL);
    }

    @Override
    public DocumentNode convertString(String value) {
        // The argument is ignored, so even non-empty text yields the null field.
        return createField(null);
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        return createField(null);
    }

    @Override
    public DocumentNode convertBinary(byte[] value) {
        return createField(null);
    }

    /**
     * Object id bytes are neither decoded nor length-checked; any array, or null, gives the same
     * field.
     */
    @Override
    public DocumentNode convertObjectId(byte[] value) {
        return createField(null);
    }

    @Override
    public DocumentNode convertDate(Date value) {
        return createField(null);
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        return createField(null);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        return createField(null);
    }

    /**
     * Parsed strings are not parsed at all; the text is dropped just as plain strings are.
     */
    @Override
    public DocumentNode convertParsedString(String value) {
        return createField(null);
    }

    @Override
    public DocumentNode convertLong(Long value) {
        return createField(null);
    }

    @Override
    public Object forLong(Long value) {
        return convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        // Nullable strings go through the convertParsedString override above, which also yields
        // the null field.
        return convertParsedString(value);
    }

    @Override
    public Object forInteger(Integer value) {
        return convertInteger(value);
    }

    @Override
    public Object forDouble(Double value) {
        return convertDouble(value);
    }

    @Override
    public Object forDate(Date value) {
        return convertDate(value);
    }

    @Override
    public Object forObjectId(byte[] value) {
        return convertObjectId(value);
    }

    @Override
    public Object forBinary(byte[] value) {
        return convertBinary(value);
    }

    @Override
    public Object forBoolean(Boolean value) {
        return convertBoolean(value);
    }

    @Override
    public Object forString(String value) {
        return convertString(value);
    }
}
