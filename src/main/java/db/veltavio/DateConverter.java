/*
 * Builds date fields of whatever FieldType the caller passes to the protected constructor.
 * Integers and longs are read as milliseconds since the epoch and passed to convertDate, the only
 * method here that builds the field. Strings are handed to FieldConverter through the
 * convertString override, and doubles, binaries, booleans, object ids and nullable strings go
 * straight to FieldConverter.
 */
package db.veltavio;

import java.util.Date;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Date converter. Integers, longs and dates are converted into dates.
 */
class DateConverter extends FieldConverter {
    protected DateConverter(String fieldName, FieldType type) {
        super(fieldName, type);
    }

    @Override
    public DocumentNode convertDate(Date value) {
        return createField(value);
    }

    @Override
    public DocumentNode convertInteger(Integer value) {
        // The int is widened to long for Date(long), so 86400000 gives one day after the epoch;
        // the value must not be null, because it is unboxed first.
        return convertDate(new Date(value));
    }

    @Override
    public DocumentNode convertLong(Long value) {
        return convertDate(new Date(value));
    }

    @Override
    public DocumentNode convertString(String value) {
        // Strings get no date handling of their own in this class and go straight to
        // FieldConverter.
        return super.convertString(value);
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
        // Doubles are not turned into dates here; binaries and booleans aren't either, and all
        // three get the FieldConverter handling.
        return super.convertDouble(value);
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
        return super.convertBoolean(value);
    }

    @Override
    public Object forString(String value) {
        return convertString(value);
    }
}
