/*
 * Renders an ObjectId as a BsonObjectId wrapping a C# ObjectId parsed from the quoted 24-character
 * hexadecimal string of its 12 bytes.
 */
package t3.utils.d.bson;

import org.bson.types.ObjectId;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ObjectIdHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  ObjectIdHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    ObjectId v = (ObjectId) obj;
    this.translator.addImport("MongoDB.Bson");
    write(
        target,
        "new BsonObjectId(new ObjectId(" + this.translator.quote(v.toHexString()) + "))");
  }
}
