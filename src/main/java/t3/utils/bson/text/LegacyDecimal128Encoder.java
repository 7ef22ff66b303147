/*
 * Writes a decimal as { "$numberDecimal" : "…" }, taking the digits from the value's toString.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;

class LegacyDecimal128Encoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        append(builder,  "{ \"$numberDecimal\" : \"");
        append(builder, value.toString());
        append(builder, "\" }");
    }
}
