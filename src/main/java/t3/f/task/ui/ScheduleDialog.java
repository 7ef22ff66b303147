package t3.f.task.ui;

import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.task.RecurringSchedule;
import app.task.Schedule;
import app.task.SingularSchedule;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Chooses when a task runs: once at a date and time, or again and again at the minutes, hours,
 * days of month and days of week that the patterns name ("*", "1-5", "*&#47;15", "1,3", ...; days of week are 1 for Monday to 7 for Sunday).
 * The dialog opens on the schedule it is given, if any.
 */
public class ScheduleDialog extends BaseDialog {

    /**
     * The schedule the dialog opens on. Null, or any kind other than singular or recurring, starts
     * from the defaults in fill.
     */
    private final Schedule initialSchedule;
    /**
     * Stays null until OK is pressed with input that builds a schedule, so a cancelled dialog
     * leaves it null.
     */
    private Schedule selectedSchedule;

    private Button onceButton;
    private Button recurringButton;
    private DateTime dateField;
    private DateTime timeField;
    private Text minuteField;
    private Text hourField;
    private Text dayOfMonthField;
    private Text dayOfWeekField;

    public ScheduleDialog(Shell parentShell, Schedule schedule) {
        super(parentShell);
        this.initialSchedule = schedule;
    }

    public Schedule getSelectedSchedule() {
        return selectedSchedule;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        setTitle("Schedule Task");
        // Two columns: a date or label beside its field, with the radios and the note spanning
        // both.
        area.setLayout(LayoutBuilder.swtDefaults().numColumns(2).create());

        onceButton = new Button(area, SWT.RADIO);
        onceButton.setText("Once, at");
        onceButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).create());
        dateField = new DateTime(area, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
        timeField = new DateTime(area, SWT.TIME | SWT.SHORT | SWT.BORDER);

        recurringButton = new Button(area, SWT.RADIO);
        recurringButton.setText("Repeatedly, at");
        recurringButton.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).indent(0, 10).create());
        minuteField = createPatternField(area, "Minutes:");
        hourField = createPatternField(area, "Hours:");
        dayOfMonthField = createPatternField(area, "Days of month:");
        dayOfWeekField = createPatternField(area, "Days of week:");
        Label note = new Label(area, SWT.WRAP);
        note.setText("The task runs when its day of month or its day of week matches; leave one empty to use only the other.");
        // The 300-pixel width hint makes the label wrap onto several lines instead of widening the
        // dialog.
        note.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).hint(300, SWT.DEFAULT).create());

        // setSelection calls made from code do not send Selection events, so fill calls
        // updateEnabled itself after setting the radios.
        onceButton.addListener(SWT.Selection, e -> updateEnabled());
        recurringButton.addListener(SWT.Selection, e -> updateEnabled());
        fill(initialSchedule);
        return area;
    }

    private Text createPatternField(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text field = new Text(parent, SWT.BORDER);
        field.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(150, SWT.DEFAULT).create());
        return field;
    }

    private void fill(Schedule schedule) {
        // Defaults to the start of the next hour: 14:37 gives 15:00, and 23:37 gives 00:00 on the
        // next day. Seconds are left as they are but dropped when the time field is set.
        LocalDateTime when = LocalDateTime.now().plusHours(1).withMinute(0);
        if (schedule instanceof SingularSchedule) {
            when = ((SingularSchedule) schedule).toLocalDateTime();
        }
        // DateTime months are zero-based, so March (3) is passed as 2; okPressed adds the 1 back.
        dateField.setDate(when.getYear(), when.getMonthValue() - 1, when.getDayOfMonth());
        timeField.setTime(when.getHour(), when.getMinute(), 0);

        if (schedule instanceof RecurringSchedule) {
            RecurringSchedule recurring = (RecurringSchedule) schedule;
            minuteField.setText(recurring.getMinute().getPattern());
            hourField.setText(recurring.getHour().getPattern());
            dayOfMonthField.setText(recurring.getDayOfMonth().getPattern());
            dayOfWeekField.setText(recurring.getDayOfWeek().getPattern());
        } else {
            // These defaults give minute 0 of every hour on every day of month, with no
            // day-of-week pattern. That is hourly, on the hour.
            minuteField.setText("0");
            hourField.setText("*");
            dayOfMonthField.setText("*");
            dayOfWeekField.setText("");
        }
        // Anything that is not recurring, null included, selects the Once option.
        boolean recurring = schedule instanceof RecurringSchedule;
        recurringButton.setSelection(recurring);
        onceButton.setSelection(!recurring);
        updateEnabled();
    }

    private void updateEnabled() {
        // Only the fields of the chosen kind stay editable. The other group keeps its values but
        // is disabled.
        boolean once = onceButton.getSelection();
        dateField.setEnabled(once);
        timeField.setEnabled(once);
        minuteField.setEnabled(!once);
        hourField.setEnabled(!once);
        dayOfMonthField.setEnabled(!once);
        dayOfWeekField.setEnabled(!once);
    }

    @Override
    protected void okPressed() {
        if (onceButton.getSelection()) {
            // getMonth is zero-based, hence the +1. No seconds are passed, so the run falls on a
            // whole minute.
            selectedSchedule = new SingularSchedule(dateField.getYear(), dateField.getMonth() + 1, dateField.getDay(),
                    timeField.getHours(), timeField.getMinutes());
        } else {
            try {
                // The constructor takes day of month, day of week, hour and minute, which is the
                // reverse of the on-screen order. The patterns are trimmed first.
                selectedSchedule = new RecurringSchedule(dayOfMonthField.getText().trim(), dayOfWeekField.getText().trim(),
                        hourField.getText().trim(), minuteField.getText().trim());
            } catch (IllegalArgumentException e) {
                // The dialog stays open so the pattern can be corrected.
                Dialogs.showError(getShell(), "Schedule Task", e.getMessage());
                return;
            }
        }
        super.okPressed();
    }
}
