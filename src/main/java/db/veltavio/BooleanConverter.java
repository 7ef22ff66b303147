/*
 * Turns values of each source type into a BOOLEAN field. convertBoolean is the one place that
 * builds the field, and the numeric, string and binary overloads first reduce their input to true
 * or false and then pass it on. The for* entry points pick the convert method for the incoming
 * type, while dates, object ids and nullable strings go to the FieldConverter versions instead.
 */
package db.veltavio;

import com.google.common.base.Strings;

import java.util.Date;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts to/from booleans. Booleans always succeed, while integers are still "parsed": ultimately, any non-zero integer
 * is "true".
 */
class BooleanConverter extends FieldConverter{
    public BooleanConverter(String fieldName) {
        super(fieldName, FieldType.BOOLEAN);
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        return createField(value);
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        // Null and zero give false, and so does -0.0, because -0.0 == 0.0 once unboxed; NaN is
        // never equal to 0.0, so it gives true.
        return convertBoolean(value != null && value != 0.0);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        return convertBoolean(value != null && value != 0);
    }

    @Override
    public DocumentNode convertLong(Long value) {
        return convertBoolean(value != null && value != 0L);
    }

    @Override
    public DocumentNode convertString(String value) {
        // Null, empty and whitespace-only text give false; any other text gives true, even "false"
        // or "0".
        return convertBoolean(!Strings.nullToEmpty(value).trim().isEmpty());
    }

    @Override
    public DocumentNode convertBinary(byte[] value) {
        // A null or zero-length array gives false; any array with at least one element gives true,
        // whatever its bytes are.
        return convertBoolean(value != null && value.length > 0);
    }

    @Override
    public Object forLong(Long value) {
        return convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        // Uses the FieldConverter parsed-string handling rather than this class's convertString,
        // so the blank-means-false rule does not apply on this path.
        return super.convertParsedString(value);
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
        return super.convertDate(value);
    }

    @Override
    public Object forObjectId(byte[] value) {
        return super.convertObjectId(value);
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
