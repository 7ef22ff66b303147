/*
 * Renders a Binary or a raw byte array as shell text. The standard UUID sub-type gives UUID("…").
 * Every other sub-type gives BinData(subtype, "base64"), where the registry mode decides whether
 * the arguments appear and the dump option can shorten long payloads.
 */
package t3.utils.bson.text;

import com.google.common.io.BaseEncoding;

import org.bson.BsonBinarySubType;
import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.r.UuidUtils;

// produces BinData(..) or UUID(..) strings
class BinaryEncoder extends ValueEncoder {
    @Override
    public void encode(Object data, StringBuilder builder, DumpOption opt) {
        // Any value that is neither a Binary nor a byte[] leaves bytes null and the sub-type at 0.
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

        boolean binData = true;
        // If UuidUtils.toString throws, nothing has been appended yet, because the string is built
        // before append is called, so the code falls through to the BinData form.
        if (subType == BsonBinarySubType.UUID_STANDARD.getValue()) {
            try {
                append(builder, "UUID(\"" + UuidUtils.toString(bytes).toLowerCase() + "\")");
                binData = false;
            } catch (Throwable ex) {
                // on error, report binary mode...
            }
        }

        if (binData) {
            append(builder, "BinData(");

            switch (getConfig().getMode()) {
                case PORTABLE: {
                    // getType returns a signed byte, so the mask turns, for example, -128 into
                    // 128.
                    append(builder, String.valueOf(subType & 0xFF));
                    append(builder, ", \"");
                    if (null != bytes) {
                        // Example: a 100-byte blob under CUT_OFF_BINARY_BLOBS prints the base64 of
                        // its first 24 bytes (32 characters, no padding) and then ".. 76 more
                        // bytes".
                        if (opt == DumpOption.CUT_OFF_BINARY_BLOBS && bytes.length > 24) {
                            append(builder, BaseEncoding.base64().encode(bytes, 0, 24));
                            append(builder, ".. " + (bytes.length - 24) + " more bytes");
                        } else {

                            append(builder, BaseEncoding.base64().encode(bytes));
                        }
                    }
                    append(builder, "\"");
                    break;
                }
                // Any mode other than PORTABLE writes only the empty parentheses.
                default:
                    break;
            }
            append(builder, ")");
        }
    }
}
