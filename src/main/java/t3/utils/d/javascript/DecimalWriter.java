/*
 * Writes a Decimal128 as Decimal128.fromString applied to its quoted string form. The decimal
 * digits therefore travel as text and never through a JavaScript number that could round them.
 */
package t3.utils.d.javascript;

import org.bson.types.Decimal128;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DecimalWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    DecimalWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Decimal128 value = (Decimal128) target;
        converter.addImport("Decimal128");
        append(output, "Decimal128.fromString(" + converter.quote(value.toString()) + ")");
    }
}
