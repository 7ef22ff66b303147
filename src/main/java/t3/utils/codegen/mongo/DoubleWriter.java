/*
 * Writes a Double as Java source text, using named constants for values that have no numeric
 * literal.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DoubleWriter extends ValueEncoder {

    final JavaValueWriters generator;

    DoubleWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Double dbl = (Double) value;
        // Double.toString would give NaN or Infinity, which do not compile, so the Double
        // constants are used instead. Finite values such as 1.0E10 are already valid literals.
        if (dbl.isNaN()) {
            append(sb, "Double.NaN");
        } else if (dbl.isInfinite()) {
            append(sb, dbl > 0.0 ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY");
        } else {
            append(sb, dbl.toString());
        }
    }
}
