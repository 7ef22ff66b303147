/*
 * Renders a BSON Binary as "new Binary(new Buffer([...]), Binary.SUBTYPE_...)" and records a
 * Binary import on the converter.
 */
package t3.utils.d.javascript;

import java.io.StringWriter;

import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BinaryWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    BinaryWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Binary value = (Binary) target;
        converter.addImport("Binary");
        StringWriter text = new StringWriter();
        byte[] data = value.getData();
        // The bytes are collected in a separate StringWriter so the inner padding spaces appear
        // only for non-empty data: two bytes give "[ 0x01, 0xff ]" and none give "[]".
        if (data.length > 0) {
            text.write(" ");
        }
        for (int i = 0; i < data.length; i += 1) {
            if (i > 0) {
                text.write(", ");
            }
            // The %x conversion of a negative byte prints its unsigned value, so -1 becomes 0xff.
            text.write(String.format("0x%02x", data[i]));
        }
        if (data.length > 0) {
            text.write(" ");
        }
        String typeName;
        switch (value.getType()) {
            case -128: typeName = "SUBTYPE_USER_DEFINED"; break;
            case 0: typeName = "SUBTYPE_DEFAULT"; break;
            case 1: typeName = "SUBTYPE_FUNCTION"; break;
            case 2: typeName = "SUBTYPE_BYTE_ARRAY"; break;
            case 3: typeName = "SUBTYPE_UUID_OLD"; break;
            case 4: typeName = "SUBTYPE_UUID"; break;
            case 5: typeName = "SUBTYPE_MD5"; break;
            // Any subtype not listed falls back to the user-defined name, and its raw number is
            // handed to converter.queueLine as comment text.
            default:
                typeName = "SUBTYPE_USER_DEFINED";
                converter.queueLine(" // " + value.getType());
        }
        append(output, "new Binary(new Buffer([" + text.toString() + "]), Binary." + typeName + ")");
    }
}
