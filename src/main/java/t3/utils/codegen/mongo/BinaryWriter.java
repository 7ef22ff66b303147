/*
 * Renders BSON binary data as a new Binary call with its subtype and an inline byte array literal.
 */
package t3.utils.codegen.mongo;

import java.io.StringWriter;

import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BinaryWriter extends ValueEncoder {

    final JavaValueWriters generator;

    BinaryWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Binary binary = (Binary) value;
        generator.addImport("org.bson.types.Binary");
        StringWriter sw = new StringWriter();

        byte[] data = binary.getData();
        // Padding spaces are added only when there are bytes, so an empty payload prints as new
        // byte[] {} instead of new byte[] {  }.
        if (data.length > 0) {
            sw.write(" ");
        }
        for (int i = 0; i < data.length; ++i) {
            if (i > 0) {
                sw.write(", ");
            }
            // %d prints the signed byte value from -128 to 127, which is a valid byte literal.
            // Bytes 1 and -2 with type 0 give new Binary((byte) 0, new byte[] { 1, -2 }).
            sw.write(String.format("%d", data[i]));
        }
        if (data.length > 0) {
            sw.write(" ");
        }

        append(sb, "new Binary((byte) " + binary.getType() + ", new byte[] {" + sw.toString() + "})");
    }
}
