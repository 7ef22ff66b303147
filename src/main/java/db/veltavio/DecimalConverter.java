/*
 * Produces NUMBER_DECIMAL fields, mostly as BSON Decimal128 values. Integers and longs become
 * exact Decimal128 values and numeric strings are parsed through BigDecimal. Booleans become 1 or
 * 0 and dates become their epoch milliseconds, while doubles are built through newField with
 * FieldType.NUMBER. The for* methods route each source type to these conversions, and object ids,
 * binaries and nullable strings go to FieldConverter.
 */
package db.veltavio;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;

import org.bson.types.Decimal128;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Converts ints, longs, doubles, strings (if they can be parsed), booleans, and dates into decimals.
 */
class DecimalConverter extends FieldConverter {
    public DecimalConverter(String fieldName) {
        super(fieldName, FieldType.NUMBER_DECIMAL);
    }

    @Override
    public DocumentNode convertDate(Date value) {
        // A null date gives 0L; any other date gives its milliseconds since the epoch.
        return createField(value != null ? value.getTime() : 0L);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        // The int is widened to long for Decimal128(long), so nothing is lost; the value must not
        // be null.
        return createField(new Decimal128(value));
    }

    @Override
    public DocumentNode convertLong(Long value) {
        return createField(new Decimal128(value));
    }

    @Override
    public DocumentNode convertBoolean(Boolean value) {
        // Null and false both give 0, and true gives 1.
        return createField((value != null && value) ? 1 : 0);
    }

    @Override
    public DocumentNode convertDouble(Double value) {
        return newField(FieldType.NUMBER, value);
    }

    @Override
    public DocumentNode convertString(String value) {
        // Checked before parsing, because new BigDecimal("") would throw.
        if (Strings.isNullOrEmpty(value))
            return createField(0);
        try {
            // BigDecimal accepts forms such as "12.50" or "1e3" but not surrounding spaces, and
            // Decimal128 throws NumberFormatException for a value it cannot represent.
            return createField(new Decimal128(new BigDecimal(value)));
        } catch(Exception e) {
            // An exception from either step, as for "abc", falls back to the FieldConverter string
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
