/*
 * Renders a Boolean as a C# BsonBoolean constructor with a lowercase true or false literal, after
 * registering the MongoDB.Bson import on the shared translator.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BooleanHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  BooleanHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Boolean v = (Boolean) obj;
    this.translator.addImport("MongoDB.Bson");
    write(target, "new BsonBoolean(" + (v.booleanValue() ? "true" : "false") + ")");
  }
}
