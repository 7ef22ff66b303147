/*
 * Renders a BSON timestamp as a BsonTimestamp built from its seconds value and its increment
 * counter, written in that order as two decimal integer arguments.
 */
package t3.utils.d.bson;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class TimestampHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  TimestampHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    BSONTimestamp v = (BSONTimestamp) obj;
    this.translator.addImport("MongoDB.Bson");
    write(target, "new BsonTimestamp(" + v.getTime() + ", " + v.getInc() + ")");
  }
}
