/*
 * Writes a BSON Symbol as "new Symbol(\"...\")" from its toString text. It records a Symbol
 * import, which requireLines binds to mongodb.Symbol, shadowing the built-in JavaScript Symbol.
 */
package t3.utils.d.javascript;

import org.bson.types.Symbol;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class SymbolWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    SymbolWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Symbol value = (Symbol) target;
        converter.addImport("Symbol");
        append(output, "new Symbol(" + converter.quote(value.toString()) + ")");
    }
}
