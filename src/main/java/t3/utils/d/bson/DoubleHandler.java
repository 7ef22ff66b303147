/*
 * Renders a Double as a bare C# literal. NaN and the infinities map to Double constants, because
 * Java's text for them, NaN or Infinity, is not a C# literal.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DoubleHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  DoubleHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Double value = (Double) obj;
    if (value.isNaN()) {
      write(target, "Double.NaN");
    }
    else if (value.isInfinite()) {
      write(target, value > 0 ? "Double.PositiveInfinity" : "Double.NegativeInfinity");
    }
    else {
      write(target, value.toString());
    }
  }
}
