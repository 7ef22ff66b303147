/*
 * Produces NUMBER fields. Integers and longs are widened with doubleValue, strings are parsed with
 * Double.parseDouble, booleans give 1 or 0 and dates give their epoch milliseconds. The for*
 * methods route each incoming type to these conversions, and object ids, binaries and nullable
 * strings go to FieldConverter.
 */
package db.veltavio;

import com.google.common.base.Strings;

import java.util.Date;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts ints, longs, doubles, strings (if they can be parsed), booleans, and dates into doubles.
 */
class DoubleConverter extends FieldConverter {
    public DoubleConverter(String fieldName) {
        super(fieldName, FieldType.NUMBER);
    }

    @Override
    public DocumentNode convertDate(Date value) {
        return createField(value != null ? value.getTime() : 0L);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        // The value must not be null; every int converts to a double exactly.
        return createField(value.doubleValue());
    }

    @Override
    public DocumentNode convertLong(Long value) {
        // Longs above 2^53 may round, so 9007199254740993L becomes 9007199254740992.0.
        return createField(value.doubleValue());
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        // Null and false give 0, and true gives 1.
        return createField((value != null && value) ? 1 : 0);
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        return createField(value);
    }

    @Override
    public DocumentNode convertString(String value) {
        // Null and empty become 0 without parsing; a blank string such as " " is not caught here
        // and reaches parseDouble.
        if (Strings.isNullOrEmpty(value))
            return createField(0);
        try {
            // parseDouble trims whitespace and accepts forms such as " 2.5 ", "1e3", "NaN" and
            // "Infinity".
            return createField(Double.parseDouble(value));
        } catch(Exception e) {
            // Text that won't parse, such as "abc", falls back to the FieldConverter string
            // handling.
            return super.convertString(value);
        }
    }

    @Override
    public Object forLong(Long value) {
        return convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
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
        return convertDate(value);
    }

    @Override
    public Object forObjectId(byte[] value) {
        return super.convertObjectId(value);
    }

    @Override
    public Object forBinary(byte[] value) {
        return super.convertBinary(value);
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
