/*
 * Writes a BSONTimestamp as "new Timestamp(inc, time)" with the increment first. An increment of 1
 * and a time of 1500 give new Timestamp(1, 1500). It also records a Timestamp import.
 */
package t3.utils.d.javascript;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class TimestampWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    TimestampWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        BSONTimestamp value = (BSONTimestamp) target;
        converter.addImport("Timestamp");
        append(output, "new Timestamp(" + value.getInc() + ", " + value.getTime() + ")");
    }
}
