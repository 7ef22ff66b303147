/*
 * Builds OBJECT_ID fields from raw bytes. convertObjectId and convertBinary share one path:
 * padObjectId forces a non-null array to exactly 12 bytes, and the result is wrapped in an
 * ObjectId. A null array goes to the FieldConverter binary handling. Every other source type,
 * strings included, is handled by FieldConverter.
 */
package db.veltavio;

import java.util.Arrays;
import java.util.Date;

import org.bson.types.ObjectId;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * An ObjectId converter. ObjectIDs are only recognized from their binary values.
 */
class ObjectIdConverter extends FieldConverter {
    public ObjectIdConverter(String fieldName) {
        super(fieldName, FieldType.OBJECT_ID);
    }

    /**
     * Zero-pads shorter arrays to 12 bytes and keeps only the last 12 bytes of longer ones.
     */
    public static byte[] padObjectId(byte[] oid) {
        // A null array gives twelve zero bytes; convertBinary never reaches this case, because it
        // checks for null first.
        if (oid == null)
            return new byte[12];
        // Arrays.copyOf pads at the end, so {1,2,3} becomes 1,2,3 followed by nine zero bytes.
        if (oid.length < 12)
            return Arrays.copyOf(oid, 12);
        // For a 15-byte array this copies indices 3 to 14 and drops the first three bytes.
        if (oid.length > 12)
            return Arrays.copyOfRange(oid, oid.length - 12, oid.length);
        // An array of exactly 12 bytes is returned as is, not copied, so it shares storage with
        // the caller's array.
        return oid;
    }

    @Override
    public DocumentNode convertBinary(byte[] value) {
        if (value == null)
            return super.convertBinary(value);
        // ObjectId(byte[]) rejects arrays whose length is not 12, so the array is padded first.
        return createField(new ObjectId(padObjectId(value)));
    }

    @Override
    public DocumentNode convertObjectId(byte[] value) {
        // Object ids and plain binaries take the same path, padding included.
        return convertBinary(value);
    }

    @Override
    public Object forLong(Long value) {
        return super.convertLong(value);
    }

    @Override
    public Object forNullableString(String value) {
        return super.convertParsedString(value);
    }

    @Override
    public Object forInteger(Integer value) {
        return super.convertInteger(value);
    }

    @Override
    public Object forDouble(Double value) {
        return super.convertDouble(value);
    }

    @Override
    public Object forDate(Date value) {
        return super.convertDate(value);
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
        return super.convertBoolean(value);
    }

    @Override
    public Object forString(String value) {
        return super.convertString(value);
    }
}
