/*
 * Renders a Decimal128 as a BsonDecimal128 built by Decimal128.Parse from the quoted string form
 * of the value, so the digits are carried as text rather than through a double.
 */
package t3.utils.d.bson;

import org.bson.types.Decimal128;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class Decimal128Handler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  Decimal128Handler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Decimal128 v = (Decimal128) obj;
    this.translator.addImport("MongoDB.Bson");
    write(
        target,
        "new BsonDecimal128(Decimal128.Parse(" + this.translator.quote(v.toString()) + "))");
  }
}
