package t3.utils.bson.text;

import java.util.regex.Pattern;

import app.utils.FlagEncoder;

import app.utils.DumpOption;

/**
 * Writes a regular expression literal, /pattern/flags.
 */
class PatternEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Pattern pattern = (Pattern) value;
        append(builder, "/" + pattern.pattern() + "/" + FlagEncoder.toFlagString(pattern.flags()));
    }
}
