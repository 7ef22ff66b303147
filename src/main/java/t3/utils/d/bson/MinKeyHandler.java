/*
 * Renders the min-key marker as the C# singleton BsonMinKey.Value. The passed object is not read,
 * since the output never varies.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MinKeyHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  MinKeyHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    this.translator.addImport("MongoDB.Bson");
    write(target, "BsonMinKey.Value");
  }
}
