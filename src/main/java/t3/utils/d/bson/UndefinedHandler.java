/*
 * Renders the BSON undefined value as the C# singleton BsonUndefined.Value. It ignores the passed
 * object and adds only the MongoDB.Bson import.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class UndefinedHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  UndefinedHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    this.translator.addImport("MongoDB.Bson");
    write(target, "BsonUndefined.Value");
  }
}
