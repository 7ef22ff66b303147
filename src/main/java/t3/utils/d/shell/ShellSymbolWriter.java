/*
 * Writes a Symbol as "new Symbol(\"...\")" for a BsonValueGenerator. It records the fully
 * qualified class name as its import, not a driver property name, and quotes the text through that
 * generator's own quote.
 */
package t3.utils.d.shell;

import org.bson.types.Symbol;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ShellSymbolWriter extends ValueEncoder {

    final BsonValueGenerator converter;

    ShellSymbolWriter(BsonValueGenerator converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Symbol value = (Symbol) target;
        converter.addImport("org.bson.types.Symbol");
        append(output, "new Symbol(" + converter.quote(value.toString()) + ")");
    }
}
