/*
 * Renders a Date as C# that rebuilds a BsonDateTime by parsing the shared dateFormat text with
 * DateTime.ParseExact under the invariant culture. It adds the System, System.Globalization and
 * MongoDB.Bson imports that this expression needs.
 */
package t3.utils.d.bson;

import java.util.Date;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DateHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  DateHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Date date = (Date) obj;
    this.translator.addImport("MongoDB.Bson");
    this.translator.addImport("System");
    this.translator.addImport("System.Globalization");
    write(
        target,
        "new BsonDateTime(DateTime.ParseExact("
            + this.translator.quote(CsharpBsonTranslator.dateFormat.format(date))
            + ", \"yyyy-MM-dd HH:mm:ss.fffzzz\", CultureInfo.InvariantCulture))");
  }
}
