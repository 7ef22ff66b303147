package t3.utils.d.javascript;

import java.util.regex.Pattern;

import app.utils.DumpOption;
import app.utils.FlagEncoder;
import t3.utils.bson.text.ValueEncoder;

/**
 * The pattern text is quoted as it is, so the generated expression matches the same text. The
 * flags argument is added only when at least one Java flag is set.
 */
class PatternWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    PatternWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Pattern value = (Pattern) target;
        converter.addImport("BSONRegExp");
        append(output, "new BSONRegExp(" + converter.quote(value.pattern()) +
            (value.flags() != 0 ? ", " + converter.quote(FlagEncoder.toFlagString(value.flags())) : "") + ")");
    }
}
