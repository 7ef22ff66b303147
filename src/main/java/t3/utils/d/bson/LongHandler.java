/*
 * Renders a Long as a BsonInt64 constructor; the L suffix makes C# read the literal as a long, so
 * 5 becomes new BsonInt64(5L).
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class LongHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  LongHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Long v = (Long) obj;
    this.translator.addImport("MongoDB.Bson");
    write(target, "new BsonInt64(" + v.toString() + "L)");
  }
}
