/*
 * Renders a BSON binary value as a C# BsonBinaryData constructor. The bytes become a hexadecimal
 * byte-array initializer, and the numeric subtype becomes a BsonBinarySubType member name.
 */
package t3.utils.d.bson;

import java.io.StringWriter;

import org.bson.types.Binary;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BinaryHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  BinaryHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Binary v = (Binary) obj;
    this.translator.addImport("MongoDB.Bson");
    StringWriter sw = new StringWriter();
    byte[] data = v.getData();
    // The padding spaces are added only for non-empty data, so empty data renders as new byte[] {}
    // with nothing between the braces.
    if (data.length > 0) {
      sw.write(" ");
    }
    for (int i = 0; i < data.length; i++) {
      if (i > 0) {
        sw.write(", ");
      }
      // Masking with 0xff turns the signed Java byte into 0..255, so a byte of -1 prints as 0xff
      // rather than a negative number.
      sw.write(String.format("0x%02x", data[i] & 0xff));
    }
    if (data.length > 0) {
      sw.write(" ");
    }

    String type;
    switch (v.getType()) {
    case -128:
      type = "UserDefined";
      break;
    case 0:
      type = "Binary";
      break;
    case 1:
      type = "Function";
      break;
    case 2:
      type = "OldBinary";
      break;
    case 3:
      type = "UuidLegacy, GuidRepresentation.JavaLegacy";
      break;
    case 4:
      type = "UuidStandard, GuidRepresentation.Standard";
      break;
    case 5:
      type = "MD5";
      break;
    default:
      // unknown subtypes are written as user defined, with the raw subtype noted
      type = "UserDefined";
      this.translator.queueLine(" // " + v.getType());
      break;
    }
    write(
        target,
        "new BsonBinaryData(new byte[] {" + sw.toString() + "}, BsonBinarySubType." + type + ")");

  }

}
