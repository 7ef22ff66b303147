/*
 * Renders both BsonNull and Java null as BsonNull.Value. The argument is never read, so the
 * handler also works when registered under the null key.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class NullHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  NullHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    this.translator.addImport("MongoDB.Bson");
    write(target, "BsonNull.Value");
  }
}
