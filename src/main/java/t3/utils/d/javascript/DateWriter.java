/*
 * Writes a Date as a moment call that parses a quoted timestamp and turns it back into a
 * JavaScript Date. The quoted import name makes requireLines emit a require("moment") line.
 */
package t3.utils.d.javascript;

import java.util.Date;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DateWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    DateWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Date value = (Date) target;
        converter.addImport("\"moment\"");
        // The shared dateFormat gives milliseconds and an ISO-style offset such as +02:00, or Z at
        // zero offset.
        append(output, "moment(" + converter.quote(JavaScriptValueConverter.dateFormat.format(value)) + ").toDate()");
    }
}
