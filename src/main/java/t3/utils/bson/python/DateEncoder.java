/*
 * Converts a Date into a Python datetime.strptime call on its formatted text, then attaches a
 * FixedOffset built from the zone offset that the shared formatter printed. It registers both the
 * datetime and the FixedOffset imports.
 */
package t3.utils.bson.python;

import java.util.Date;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DateEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    DateEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Date ts = (Date)v;
        encoder.addImport("datetime.datetime");
        encoder.addImport("bson.tz_util.FixedOffset");
        String fmt = BsonPythonEncoder.dateFormat.format(v);
        // trailing "+hhmm" zone offset, converted to minutes for FixedOffset
        String fullTzString = fmt.substring(fmt.length() - 5, fmt.length());
        // The sign character is reused for the minutes, so "+0530" gives 5*60+30 = 330 and "-0130"
        // gives -60-30 = -90.
        int hours = Integer.valueOf(fullTzString.substring(0, 3)), minutes = Integer.valueOf(fullTzString.substring(0, 1) + fullTzString.substring(3, 5));
        String tz = String.format("%d", hours * 60 + minutes);
        fmt = fmt.substring(0, fmt.length() - 5);

        write(b, "datetime.strptime(" + encoder.quoteString(fmt) + ", \"%Y-%m-%d %H:%M:%S.%f\").replace(tzinfo = FixedOffset(" + tz + ", " + encoder.quoteString(fullTzString) + "))");
    }

}
