/*
 * Writes a decimal as NumberDecimal("…"), taking the digits from the value's toString.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;

class Decimal128Encoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        append(builder,  "NumberDecimal(\"");
        append(builder, value.toString());
        append(builder, "\")");
    }
}
