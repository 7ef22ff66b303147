/*
 * Subclasses supply a schedule's name, summary, due check and map form. create rebuilds a schedule
 * from a map by its type key, and copy round-trips a schedule through toMap and create.
 */
package app.task;

import java.time.LocalDateTime;
import java.util.Map;

public abstract class Schedule {

    public abstract String getTypeName();

    public abstract String getSummary();

    public abstract boolean isDue(LocalDateTime currentTime);

    public abstract Map toMap();

    public static Schedule create(Map map) {
        // Removes the key from the caller's map, so the subclass reads only its own fields. A
        // missing or unknown type makes create return null.
        final String type = (String) map.remove("type");
        if ("singular".equals(type)) {
            return SingularSchedule.fromMap(map);
        } else if ("recurring".equals(type)) {
            return RecurringSchedule.fromMap(map);
        }
        return null;
    }

    public Schedule copy() {
        return Schedule.create(toMap());
    }

}
