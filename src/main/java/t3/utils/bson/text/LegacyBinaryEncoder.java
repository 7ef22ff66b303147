/*
 * Writes a Binary or byte[] as { "$binary" : "base64", "$type" : "hh" }, always with the full
 * payload. Any other value gives an empty base64 string and the sub-type 00.
 */
package t3.utils.bson.text;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

import app.utils.DumpOption;

// generates the legacy strict format of binary
class LegacyBinaryEncoder extends ValueEncoder {
    @Override
    public void encode(Object data, StringBuilder builder, DumpOption opt) {
        byte[] bytes = null;
        int subType = 0;
        if (data instanceof Binary) {
            Binary arr = (Binary) data;
            bytes = arr.getData();
            subType = arr.getType();
        } else if (data instanceof byte[]) {
            bytes = (byte[]) data;
            subType = 0;
        }

        // the sub-type is printed as two hex digits
        append(builder, "{ \"$binary\" : \"");
        if (null != bytes) {
            append(builder, BaseEncoding.base64().encode(bytes));
        }
        append(builder, "\", \"$type\" : \"");
        // Example: sub-type 5 gives "5", which is padded to "0x 5" and then becomes "0x05", and
        // substring(2) leaves "05".
        append(builder, String.format("0x%2s", Integer.toHexString(subType & 0xFF)).replace(' ', '0').substring(2));
        append(builder, "\" }");
    }
}
