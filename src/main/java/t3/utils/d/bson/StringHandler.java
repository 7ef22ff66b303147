/*
 * Writes a String as a quoted, escaped C# literal with no BsonString wrapper, so it needs no
 * import; a tab becomes \t.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class StringHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  StringHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    String str = (String) obj;
    write(target, this.translator.quote(str));
  }
}
