/*
 * Writes a Java Pattern as a Python Regex call on its pattern text. A second argument holding the
 * flag letters from FlagEncoder is added only when some flag is set, so a pattern with no flags
 * gives Regex(u"^a").
 */
package t3.utils.bson.python;

import java.util.regex.Pattern;

import app.utils.DumpOption;
import app.utils.FlagEncoder;
import t3.utils.bson.text.ValueEncoder;

class PatternEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    PatternEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Pattern pattern = (Pattern)v;
        encoder.addImport("bson.regex.Regex");
        write(b, "Regex(" + encoder.quoteUnicodeString(pattern.pattern()) + (pattern.flags() != 0 ? ", " + encoder.quoteString(FlagEncoder.toFlagString(pattern.flags())) : "") + ")");
    }

}
