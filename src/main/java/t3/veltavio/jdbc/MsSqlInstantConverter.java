/*
 * Turns a SQL Server value into an Instant. A Timestamp converts directly, while a String is
 * parsed as a UTC time with millisecond precision. Unparseable text and any other type, null
 * included, give an empty Optional.
 */
package t3.veltavio.jdbc;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Optional;
import java.util.TimeZone;

class MsSqlInstantConverter extends AbstractValueMapper {

    @Override
    protected Optional<Instant> readInstant(Object valueObject) {
        // A new formatter is made on each call, so SimpleDateFormat state is never shared between
        // calls.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Instant instant;
        if (valueObject instanceof String) {
            String text = (String) valueObject;
            // Keep at most three fraction digits, the precision of the millisecond field.
            final int dot = text.indexOf('.');
            // Example: with the dot at index 19 and a length of 27, the text is cut to length 23,
            // leaving the dot and three digits.
            if (dot >= 0 && text.length() > dot + 4) {
                text = text.substring(0, dot + 4);
            }
            try {
                instant = format.parse(text).toInstant();
            } catch (ParseException ex) {
                return Optional.empty();
            }
        } else if (valueObject instanceof Timestamp) {
            instant = ((Timestamp) valueObject).toInstant();
        } else {
            return Optional.empty();
        }
        return Optional.of(instant);
    }
}
