/*
 * Produces NUMBER_INT fields. Longs and doubles are narrowed with intValue, strings are parsed
 * with Integer.parseInt, booleans give 1 or 0 and dates are passed on as their epoch milliseconds
 * in a long. The for* methods route each incoming type to these conversions, and object ids,
 * binaries and nullable strings go to FieldConverter.
 */
package db.veltavio;

import com.google.common.base.Strings;

import java.util.Date;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts ints, longs, doubles, strings (if they can be parsed), booleans, and dates into integers.
 */
class IntegerConverter extends FieldConverter {
    public IntegerConverter(String fieldName) {
        super(fieldName, FieldType.NUMBER_INT);
    }

    @Override
    public DocumentNode convertDate(Date value) {
        // A null date gives 0L; any other date gives its millisecond count as a long.
        return createField(value != null ? value.getTime() : 0L);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        return createField(value);
    }

    @Override
    public DocumentNode convertLong(Long value) {
        // Keeps only the low 32 bits, so 4294967297L (2^32 + 1) becomes 1 and 2147483648L becomes
        // -2147483648.
        return createField(value.intValue());
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        // Null and false give 0, and true gives 1.
        return createField((value != null && value) ? 1 : 0);
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        // Truncates toward zero and clamps to the int range, so 2.9 gives 2, -2.9 gives -2, 1e10
        // gives 2147483647 and NaN gives 0.
        return createField(value.intValue());
    }

    @Override
    public DocumentNode convertString(String value) {
        // Null and empty become 0 before parsing, because parseInt("") would throw.
        if (Strings.isNullOrEmpty(value))
            return createField(0);
        try {
            // parseInt takes only an optional sign and decimal digits within int range, so "1.5",
            // " 7" and "2147483648" all throw.
            return createField(Integer.parseInt(value));
        } catch(Exception e) {
            // Any parse failure falls back to the FieldConverter string handling.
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
