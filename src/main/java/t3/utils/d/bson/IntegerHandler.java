/*
 * Writes an Integer as a bare decimal literal, which C# reads as an int, so unlike LongHandler it
 * adds no wrapper or import.
 */
package t3.utils.d.bson;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class IntegerHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  IntegerHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    write(target, ((Integer) obj).toString());
  }
}
