/*
 * Renders a Date as code that parses a formatted date string at run time. It also registers
 * ParseException so the generated main method can declare it.
 */
package t3.utils.codegen.mongo;

import java.util.Date;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DateWriter extends ValueEncoder {

    final JavaValueWriters generator;

    DateWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Date date = (Date) value;
        generator.addImport("java.text.SimpleDateFormat");
        generator.addImport("java.text.ParseException");
        // SimpleDateFormat.parse throws the checked ParseException, so the reference lets the
        // program wrapper add it to the throws clause of main.
        generator.addReference("ParseException");
        // The same pattern is used to format here and to parse in the generated code, so
        // milliseconds and the zone offset survive the round trip.
        append(sb, "new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSSZ\").parse(" + generator.quote(JavaValueWriters.DATE_FORMAT.format(value)) + ")");
    }
}
