package t3.utils.bson.text;

import java.util.regex.Pattern;

import app.utils.FlagEncoder;
import t3.utils.escape.StringEscaper;

import app.utils.DumpOption;

/**
 * Writes { "$regex" : "...", "$options" : "..." }.
 */
class LegacyPatternEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Pattern pattern = (Pattern) value;
        // The pattern is escaped as a JSON string, and FlagEncoder turns the flag bits into the
        // options text.
        append(builder, "{ \"$regex\" : \"" + StringEscaper.instance.escape(pattern.pattern()) + "\", \"$options\" : \""
            + FlagEncoder.toFlagString(pattern.flags()) + "\" }");
    }
}
