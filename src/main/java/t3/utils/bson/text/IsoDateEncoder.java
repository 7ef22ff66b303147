/*
 * Writes a Date in shell form as ISODate("…"). On each call it converts the instant to the display
 * time zone from AppSettings and formats it with DateFormats' ISO offset formatter with
 * milliseconds.
 */
package t3.utils.bson.text;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import app.utils.DumpOption;
import t3.utils.settings.AppSettings;
import t3.utils.time.DateFormats;
import t3.utils.time.TimeUtils;

class IsoDateEncoder extends ValueEncoder {
    private final DateTimeFormatter formatter = DateFormats.isoOffsetMillisFormatter();

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Date date = (Date) value;

        append(builder, "ISODate(\"");
        ZonedDateTime timetime = TimeUtils.toZonedDateTime(date.toInstant(), AppSettings.getInstance().getDateDisplayTimeZone());

        append(builder, formatter.format(timetime));
        append(builder, "\")");
    }
}
