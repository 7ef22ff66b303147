package t3.utils.bson.text;

import org.bson.types.Symbol;

import t3.utils.escape.StringEscaper;

import app.utils.DumpOption;

/**
 * Writes the symbol as a double-quoted string.
 */
class SymbolEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // Unlike the legacy form, there is no $symbol wrapper, so the symbol reads back as a plain
        // string.
        append(builder, "\"" + StringEscaper.instance.escape(((Symbol) value).getSymbol()) + "\"");
    }
}
