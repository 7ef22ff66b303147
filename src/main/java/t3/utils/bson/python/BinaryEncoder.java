/*
 * Renders a BSON Binary value as a Python expression that rebuilds it from a byte list and a named
 * subtype constant, and registers the bson.binary import with the shared encoder. A subtype with
 * no matching case falls back to the user-defined constant and also queues a comment holding the
 * raw subtype number.
 */
package t3.utils.bson.python;

import java.io.StringWriter;

import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BinaryEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    BinaryEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Binary bi = (Binary)v;
        encoder.addImport("bson.binary.*");
        StringWriter sw = new StringWriter();
        byte[] bytes = bi.getData();
        // The padding spaces appear only around a non-empty list, so zero bytes give bytearray([])
        // and two bytes give bytearray([ 0x01, 0xff ]).
        if (bytes.length > 0) {
            sw.write(" ");
        }
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sw.write(", ");
            }
            // Masking with 0xFF prints the byte as unsigned, so a byte of -1 becomes 0xff instead
            // of a negative value.
            sw.write(String.format("0x%02x", bytes[i] & 0xFF));
        }
        if (bytes.length > 0) {
            sw.write(" ");
        }
        String binaryType;
        switch (bi.getType()) {
            case 0:
                binaryType = "BINARY_SUBTYPE";
                break;
            case 1:
                binaryType = "FUNCTION_SUBTYPE";
                break;
            case 5:
                binaryType = "MD5_SUBTYPE";
                break;
            case 2:
                binaryType = "OLD_BINARY_SUBTYPE";
                break;
            case -128:
                binaryType = "USER_DEFINED_SUBTYPE";
                break;
            case 4:
                binaryType = "UUID_SUBTYPE";
                break;
            case 3:
                binaryType = "OLD_UUID_SUBTYPE";
                break;
            default:
                binaryType = "USER_DEFINED_SUBTYPE";
                encoder.queueLine(" # " + bi.getType());
                break;
        }
        write(b, "Binary(bytes(bytearray([" + sw.toString() + "])), " + binaryType + ")");
    }
}
