/*
 * Renders a compiled regular expression as a BsonRegularExpression with the quoted pattern source.
 * A second, quoted options argument is added only when the Java flags are non-zero, using the
 * string from FlagEncoder.toFlagString.
 */
package t3.utils.d.bson;

import java.util.regex.Pattern;

import app.utils.DumpOption;
import app.utils.FlagEncoder;
import t3.utils.bson.text.ValueEncoder;

class PatternHandler extends ValueEncoder {

  final CsharpBsonTranslator translator;

  PatternHandler(CsharpBsonTranslator translator) {
    super();
    this.translator = translator;
  }

  @Override
  public void encode(Object obj, StringBuilder target, DumpOption options) {
    Pattern v = (Pattern) obj;
    this.translator.addImport("MongoDB.Bson");
    write(
        target,
        "new BsonRegularExpression(" + this.translator.quote(v.pattern())
            + ((v.flags() != 0)
                ? ", " + this.translator.quote(FlagEncoder.toFlagString(v.flags()))
                : "")
            + ")");
  }
}
