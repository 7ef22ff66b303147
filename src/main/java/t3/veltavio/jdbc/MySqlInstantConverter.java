/*
 * Converts MySQL JDBC date-time values to Instant. A Timestamp's wall-clock fields are read as
 * UTC, so the JVM's default time zone does not shift the result. Date and Time use their epoch
 * milliseconds unchanged, and null or any other type gives an empty Optional.
 */
package t3.veltavio.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Optional;

class MySqlInstantConverter extends AbstractValueMapper {

    @Override
    protected Optional<Instant> readInstant(Object v) {
        if (v == null) {
            return Optional.empty();
        }
        final Instant pop;
        if (v instanceof Timestamp) {
            pop = ((Timestamp) v).toLocalDateTime().atOffset(ZoneOffset.UTC).toInstant();
        } else if (v instanceof Date) {
            pop = Instant.ofEpochMilli(((Date) v).getTime());
        } else if (v instanceof Time) {
            pop = Instant.ofEpochMilli(((Time) v).getTime());
        } else {
            return Optional.empty();
        }
        return Optional.of(pop);
    }

}
