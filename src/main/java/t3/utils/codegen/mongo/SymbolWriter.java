/*
 * Renders a BSON Symbol as new Symbol with its quoted text and records the import the generated
 * program needs.
 */
package t3.utils.codegen.mongo;

import org.bson.types.Symbol;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class SymbolWriter extends ValueEncoder {

    final JavaValueWriters generator;

    SymbolWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Symbol symbol = (Symbol) value;
        generator.addImport("org.bson.types.Symbol");
        append(sb, "new Symbol(" + generator.quote(symbol.toString()) + ")");
    }
}
