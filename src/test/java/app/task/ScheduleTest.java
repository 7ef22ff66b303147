/*
 * Checks when recurring and one-off task schedules fall due, that bad patterns are refused, that
 * schedules round-trip through their map form, and that the task list dialog sorts once by name
 * after one header click. The static block points user.home at a test directory when the class is
 * initialised, so code that reads user.home during these tests sees that directory. The sorting
 * test saves two tasks through the TaskManager singleton, opens the dialog, fires a selection on
 * the second column's header and reads back only the rows whose name starts with a marker prefix.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

import t3.f.task.ui.TaskListDialog;

class ScheduleTest {

    static {
        // An already redirected home, one ending in test-home, is kept as it is, so other test
        // classes with the same block don't point it elsewhere within one JVM.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    // 2024-01-01 was a Monday.
    private static final LocalDateTime MONDAY_0930 = LocalDateTime.of(2024, 1, 1, 9, 30);

    @Test
    void recurringScheduleIsDueWhenDayAndTimeMatch() {
        RecurringSchedule weekdays = new RecurringSchedule("", "1-5", "9", "*/15");
        assertTrue(weekdays.isDue(MONDAY_0930));
        assertFalse(weekdays.isDue(MONDAY_0930.plusMinutes(1)));
        assertFalse(weekdays.isDue(MONDAY_0930.plusDays(5)));      // Saturday
        // A range such as "22-2", whose start is above its end, is expected to wrap past midnight,
        // so hour 1 lies inside it.
        assertTrue(new RecurringSchedule("*", "", "22-2", "30").isDue(MONDAY_0930.withHour(1)));
    }

    @Test
    void invalidPatternIsRejected() {
        // The first case is refused for a weekday value of 8 and the second for hour 25.
        assertThrows(IllegalArgumentException.class, () -> new RecurringSchedule("*", "8", "*", "0"));
        assertThrows(IllegalArgumentException.class, () -> new RecurringSchedule("*", "", "25", "0"));
    }

    @Test
    void scheduleSurvivesTheStoredForm() {
        // toMap gives the stored form and Schedule.create rebuilds a Schedule from it, so the
        // equality below has to compare the patterns and not identity.
        Map stored = new RecurringSchedule("1,15", "", "6", "0").toMap();
        Schedule restored = Schedule.create(stored);
        assertEquals(new RecurringSchedule("1,15", "", "6", "0"), restored);

        SingularSchedule once = new SingularSchedule(2024, 1, 1, 9, 30);
        assertEquals(once, Schedule.create(once.toMap()));
        // A singular schedule matches only its exact minute, as the one-minute-later check shows.
        assertTrue(once.isDue(MONDAY_0930));
        assertFalse(once.isDue(MONDAY_0930.plusMinutes(1)));
    }

    @Test
    void jsonImportTaskWithoutUnitsIsChecked() {
        // With version 1 and an empty importUnits list, hasConnections is still expected to return
        // true.
        Task task = JsonImportTask.fromMap(UUID.randomUUID(), "empty", Map.of("version", 1, "importUnits", List.of()));
        assertTrue(task.hasConnections());
    }

    @Test
    void taskListSortsByNameOnANameHeaderClick() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        // the JSON import sorts before the BSON folder import by type, after it by name; one click
        // on the name header sorts once, by name
        Task json = new JsonImportTask("sort-b", List.of());
        Task folder = new FolderImportTask("sort-a", UUID.randomUUID());
        // The success and failure callbacks do nothing, so a failed save shows up only as a wrong
        // sort result.
        TaskManager.getInstance().saveTask(json, () -> { }, ex -> { });
        TaskManager.getInstance().saveTask(folder, () -> { }, ex -> { });
        TaskListDialog dialog = new TaskListDialog(shell);
        dialog.create();
        Table table = (Table) find(dialog.getShell());
        // Firing SWT.Selection on the header column runs its selection listeners once, as one
        // click would; column 1 is the one read below as the name.
        table.getColumn(1).notifyListeners(SWT.Selection, new Event());

        List<String> names = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            // Only the two tasks made here are kept, since the dialog can also list tasks saved
            // earlier in the test home.
            if (item.getText(1).startsWith("sort-")) {
                names.add(item.getText(1));
            }
        }
        // The dialog, shell and tasks are cleaned up before the assertion, so a failing comparison
        // does not leave them behind.
        dialog.close();
        shell.dispose();
        TaskManager.getInstance().deleteTask(json);
        TaskManager.getInstance().deleteTask(folder);
        assertEquals(List.of("sort-a", "sort-b"), names);
    }

    /**
     * Searches depth-first and returns the first Table under parent, or null when there is none.
     */
    private static Object find(Composite parent) {
        for (Control child : parent.getChildren()) {
            Object found = child instanceof Table ? child
                : child instanceof Composite ? find((Composite) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
