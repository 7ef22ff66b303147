/*
 * Produces STRING fields from any source type. Every convert method is overridden, and each for*
 * entry point calls the matching override in this class, so none of them falls back to
 * FieldConverter. Most values are turned into text with TextUtils.toStringOrEmpty. Binaries are
 * Base64-encoded, and object ids are rebuilt from their bytes before being turned into text.
 */
package db.veltavio;

import com.google.common.io.BaseEncoding;

import java.util.Date;

import org.bson.types.ObjectId;

import app.utils.TextUtils;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts ints, longs, doubles, and booleans to strings.
 */
class StringFieldConverter extends FieldConverter {
    public StringFieldConverter(String fieldName) {
        super(fieldName, FieldType.STRING);
    }

    @Override
    public DocumentNode convertString(String value) {
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        return createField(TextUtils.toStringOrEmpty(value)); // Stored as a string, not as a boolean.
    }

    @Override
    public DocumentNode convertBinary(byte[] value) {
        // Standard Base64 with padding, so bytes {1,2,3} give "AQID" and {1} gives "AQ==".
        return createField(BaseEncoding.base64().encode(value));
    }

    @Override
    public DocumentNode convertObjectId(byte[] value) {
        // No padding happens here, unlike in ObjectIdConverter: ObjectId(byte[]) needs exactly 12
        // bytes, and ObjectId.toString gives 24 hex digits.
        return createField(TextUtils.toStringOrEmpty(new ObjectId(value)));
    }

    @Override
    public DocumentNode convertDate(Date value) {
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public DocumentNode convertParsedString(String value) {
        // Parsed strings get the same handling as convertString, so both paths give the same field
        // for the same text.
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public DocumentNode convertLong(Long value) {
        return createField(TextUtils.toStringOrEmpty(value));
    }

    @Override
    public Object forLong(Long value) {
        return convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        // Nullable strings use the convertParsedString override rather than a FieldConverter
        // version.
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
