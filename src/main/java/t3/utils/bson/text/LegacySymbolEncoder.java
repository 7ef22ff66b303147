package t3.utils.bson.text;

import org.bson.types.Symbol;

import t3.utils.escape.StringEscaper;

import app.utils.DumpOption;

/**
 * Writes { "$symbol" : "..." }.
 */
class LegacySymbolEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The symbol text is escaped the same way as a plain string.
        append(builder, "{ \"$symbol\" : \"" + StringEscaper.instance.escape(((Symbol) value).getSymbol()) + "\" }");
    }
}
