/*
 * Writes a Date in extended-JSON form { "$date" : "…" }. The instant is shown in the display time
 * zone, read from AppSettings on every call, and formatted with DateFormats' ISO offset formatter
 * with milliseconds.
 */
package t3.utils.bson.text;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import app.utils.DumpOption;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormats;
import t3.utils.time.TimeUtils;

/**
 * produces a json-friendly format.
 */
class DateEncoder extends ValueEncoder {
    /**
     * DateTimeFormatter is immutable, so this one instance serves every call.
     */
    private final DateTimeFormatter formatter = DateFormats.isoOffsetMillisFormatter();

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Date date = (Date) value;

        append(builder, "{ \"$date\" : ");
        append(builder, "\"");
        ZonedDateTime timetime = TimeUtils.toZonedDateTime(date.toInstant(), AppSettings.getInstance().getDateDisplayTimeZone());
        append(builder, formatter.format(timetime));
        append(builder, "\"");
        append(builder, " }");
    }
}
