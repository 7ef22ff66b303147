package t3.f.task.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.task.Task;
import app.task.TaskManager;
import t3.dataman.actions.AppWindow;
import t3.utils.gui.dialog.Dialogs;

/**
 * Saves and runs the configuration that a task tab edits. The tab hands in how to build a task
 * from a name, what to do once a task is saved and how to run the configuration. A tab opened
 * from a saved task is given that task's name, so save() writes over it; a new tab has none yet,
 * so its first save asks for one.
 */
public class TaskEditor {

    private String taskName;
    private final Supplier<List<String>> validator;
    private final Shell shell;
    private final Function<String, ? extends Task> taskFactory;
    private final Consumer<Task> onSaved;
    private final Runnable runner;

    /**
     * T is erased so one set of fields can hold any factory. The cast holds as long as every task
     * passed to onSaved came from taskFactory.
     */
    @SuppressWarnings("unchecked")
    public <T extends Task> TaskEditor(String taskName, Supplier<List<String>> validator, Shell shell,
            Function<String, T> taskFactory, Consumer<T> onSaved, Runnable runner) {
        this.taskName = taskName;
        this.validator = validator;
        this.shell = shell;
        this.taskFactory = taskFactory;
        this.onSaved = (Consumer<Task>) onSaved;
        this.runner = runner;
    }

    public void save() {
        // A tab with no saved name has nothing to write over, so save falls back to asking for a
        // name.
        if (taskName == null) {
            saveAsNew(true);
            return;
        }
        if (!validate("Save task")) {
            return;
        }
        Task task = taskFactory.apply(taskName);
        // Overwriting an existing task also shows the saved dialog, because confirm is passed as
        // true.
        TaskManager.getInstance().saveTask(task, () -> saved(task, true),
                ex -> Dialogs.showErrorWithException(shell, "Save task", "The task could not be saved.", (Throwable) ex));
    }

    public void saveAs() {
        saveAsNew(true);
    }

    /**
     * Asks for a name and saves the configuration as a task under it. With confirm, the user is
     * then offered the task list.
     */
    public void saveAsNew(boolean confirm) {
        if (!validate("Save task")) {
            return;
        }
        // On success, saved() records the new task's name, so later save() calls write over that
        // task instead of asking again.
        TaskManager.getInstance().createTask(taskFactory, task -> saved((Task) task, confirm),
                ex -> Dialogs.showErrorWithException(shell, "Save task", "The task could not be saved.", (Throwable) ex));
    }

    public void run() {
        // Running is blocked by the same checks as saving, but the errors are shown under the
        // title Execute.
        if (validate("Execute")) {
            runner.run();
        }
    }

    private void saved(Task task, boolean confirm) {
        // The name is set before onSaved runs, so a callback that saves again already writes over
        // this task.
        taskName = task.getName();
        onSaved.accept(task);
        // The task list opens only when confirm is set and the user accepts with OK. It is
        // parented to the main window, not to this shell.
        if (confirm && new TaskSavedDialog(shell).open() == Window.OK) {
            new TaskListDialog(AppWindow.getInstance().getShell()).open();
        }
    }

    /**
     * Shows what is wrong with the configuration, if anything, and tells whether it may go on.
     */
    private boolean validate(String title) {
        List<String> problems = validator.get();
        // A null list counts as no problems. Otherwise the problems are shown one per line.
        if (problems == null || problems.isEmpty()) {
            return true;
        }
        Dialogs.showError(shell, title, String.join("\n", problems));
        return false;
    }
}
