package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ScheduleTest {

    // 2024-01-01 was a Monday.
    private static final LocalDateTime MONDAY_0930 = LocalDateTime.of(2024, 1, 1, 9, 30);

    @Test
    void recurringScheduleIsDueWhenDayAndTimeMatch() {
        RecurringSchedule weekdays = new RecurringSchedule("", "1-5", "9", "*/15");
        assertTrue(weekdays.isDue(MONDAY_0930));
        assertFalse(weekdays.isDue(MONDAY_0930.plusMinutes(1)));
        // Five days after Monday is a Saturday, which lies outside 1-5.
        assertFalse(weekdays.isDue(MONDAY_0930.plusDays(5)));      // Saturday
        // The range 22-2 wraps past midnight, so 01:30 falls inside it.
        assertTrue(new RecurringSchedule("*", "", "22-2", "30").isDue(MONDAY_0930.withHour(1)));
    }

    @Test
    void invalidPatternIsRejected() {
        // Each of these patterns holds a value that is out of range, so construction throws.
        assertThrows(IllegalArgumentException.class, () -> new RecurringSchedule("*", "8", "*", "0"));
        assertThrows(IllegalArgumentException.class, () -> new RecurringSchedule("*", "", "25", "0"));
    }

    @Test
    void scheduleSurvivesTheStoredForm() {
        // A schedule turned into a map and back must be equal to the one it started from.
        Map stored = new RecurringSchedule("1,15", "", "6", "0").toMap();
        Schedule restored = Schedule.create(stored);
        assertEquals(new RecurringSchedule("1,15", "", "6", "0"), restored);

        SingularSchedule once = new SingularSchedule(2024, 1, 1, 9, 30);
        assertEquals(once, Schedule.create(once.toMap()));
        assertTrue(once.isDue(MONDAY_0930));
        // A one-off schedule is due only in its own minute.
        assertFalse(once.isDue(MONDAY_0930.plusMinutes(1)));
    }

    @Test
    void jsonImportTaskWithoutUnitsIsChecked() {
        // A task with an empty list of import units still reports that it has connections.
        Task task = JsonImportTask.fromMap(UUID.randomUUID(), "empty", Map.of("version", 1, "importUnits", List.of()));
        assertTrue(task.hasConnections());
    }
}
