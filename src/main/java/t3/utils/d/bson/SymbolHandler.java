/*
 * Renders a Symbol through BsonSymbol.Create with the symbol's text, taken from toString, passed
 * as a quoted and escaped C# string.
 */
package t3.utils.d.bson;

import org.bson.types.Symbol;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class SymbolHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  SymbolHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Symbol v = (Symbol) obj;
    this.translator.addImport("MongoDB.Bson");
    write(target, "BsonSymbol.Create(" + this.translator.quote(v.toString()) + ")");
  }
}
