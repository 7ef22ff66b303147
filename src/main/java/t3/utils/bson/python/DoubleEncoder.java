/*
 * Writes a Double as a Python float literal. NaN and the infinities have no bare literal, so they
 * are spelled float("nan"), float("inf") and float("-inf").
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DoubleEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    DoubleEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Double dv = (Double)v;
        // In a sort clause the value is truncated to an int, so -1.0 prints as -1 and 1.9 prints
        // as 1.
        if (options == DumpOption.SORT_CLAUSE) {
            write(b, String.format("%d", dv.intValue()));
        } else if (dv.isNaN()) {
            write(b, "float(\"nan\")");
        } else if (dv.isInfinite()) {
            write(b, "float(\"" + ((dv > 0.0) ? "inf" : "-inf") + "\")");
        } else {
            write(b, dv.toString());
        }
    }
}
