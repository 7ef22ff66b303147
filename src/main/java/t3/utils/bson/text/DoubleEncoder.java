package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes a double so that it reads back as a double: NaN and infinities by name, sort directions as integers.
 */
class DoubleEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Double d = (Double) value;
        // Sort clauses are checked first, so 1.0 writes as 1, 1.5 as 1, and even NaN as 0.
        if (opt == DumpOption.SORT_CLAUSE) {
            append(builder, String.valueOf(d.intValue()));
        } else if (d.isNaN()) {
            append(builder, "NaN");
        } else if (d.isInfinite()) {
            append(builder, d > 0 ? "Infinity" : "-Infinity");
        } else {
            // For finite values, Double.toString keeps a decimal point or an exponent, for example
            // 5.0, so the text reads back as a double.
            append(builder, d.toString());
        }
    }
}
