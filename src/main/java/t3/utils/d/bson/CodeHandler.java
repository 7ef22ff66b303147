/*
 * Renders JavaScript code as a C# BsonJavaScript constructor, passing the code text through the
 * translator's quote method so quotes, backslashes and control characters become escape sequences.
 */
package t3.utils.d.bson;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class CodeHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  CodeHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Code v = (Code) obj;
    this.translator.addImport("MongoDB.Bson");
    write(target, "new BsonJavaScript(" + this.translator.quote(v.getCode()) + ")");
  }

}
