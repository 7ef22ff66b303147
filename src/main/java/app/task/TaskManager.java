/*
 * Keeps the tasks in memory in a map keyed by name and mirrors them to disk as one zip file per
 * task under the base directory's tasks folder. Each file is named by the task id and holds a
 * single XStream XML entry of the task's map. loadTasks clears the map and rebuilds it from every
 * regular file in that folder. Files that cannot be read become FailedLoadTask placeholders, so
 * they still show up and can be deleted. writeTask writes each file and puts the task into the
 * map, and the create, save, copy and rename methods all go through it.
 */
package app.task;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipError;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.XmlUtils;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import t3.utils.gui.dialog.Dialogs;

public class TaskManager {

    /**
     * Created lazily by getInstance on first use.
     */
    private static TaskManager instance;
    /**
     * Created by writeTask when it is missing; loadTasks reads every regular file below it.
     */
    private final Path tasksPath = Paths.get(AppSupport.getBaseDirectory().toString(), "tasks");
    /**
     * Keyed by task name, so putting a second task under an existing name replaces the first in
     * the map.
     */
    private Map tasks = new HashMap<>();


    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * Writes the task, taking the id of any held task with the same name so the existing file is
     * overwritten rather than a second one created. Runs onSave on success; on failure it logs the
     * IOException and passes it to onError.
     */
    public void saveTask(Task task, Runnable onSave, Consumer onError) {
        try {
            Task existingTask = (Task) tasks.get(task.getName());
            if (existingTask != null) {
                tasks.remove(existingTask);
                task.setId(existingTask.getId());
            }
            writeTask(task);
            onSave.run();
        } catch (IOException ex) {
            Logger.error(ex);
            onError.accept(ex);
        }
    }

    /**
     * Asks for a name and builds the task through taskFactory. On a name clash it asks whether to
     * overwrite; declining reopens the name dialog, and cancelling the dialog ends the loop
     * without creating anything.
     */
    public void createTask(Function taskFactory, Consumer onCreated, Consumer onError) {
        /* Add a dialog popup for the name of the new task */
        InputDialog inputDialog = new InputDialog(AppWindow.getInstance().getShell(), "Task Name",
                "Please enter a name for the task:", null, null);
        while (inputDialog.open() == Window.OK) {
            String taskName = inputDialog.getValue();
            Task newTask = (Task) taskFactory.apply(taskName);
            // Stays true for a new name, so no confirmation is asked.
            boolean overwrite = true;

            if (tasks.containsKey(taskName)) {
                overwrite = Dialogs.confirmOrCancel(AppWindow.getInstance().getShell(), "Task already exists",
                        "A task with the name " + taskName + " already exists.\nWould you like to overwrite the existing task?",
                        "Overwrite");
            }

            if (overwrite) {
                try {
                    Task existingTask = (Task) tasks.get(taskName);
                    if (existingTask != null) {
                        // Removes the old task's file and map entry before the new task is written
                        // under the same name.
                        deleteTask(existingTask);
                    }
                    writeTask(newTask);
                    onCreated.accept(newTask);
                } catch (Exception ex) {
                    Logger.error(ex);
                    onError.accept(ex);
                }
                // Leaves the dialog loop after one attempt, whether the write succeeded or failed.
                break;
            }
        }
    }

    /** Loads this [path] task. */
    private Task loadTask(Path path) {
        // Stays null on any read failure or when Task.fromMap rejects the map; both cases end in a
        // FailedLoadTask below.
        Task task = null;
        String taskName = "";

        /** On MacOS, skip the `.DS_Store` file. */
        if (path.endsWith(".DS_Store")) {
            // Returning null makes loadTasks skip the file entirely instead of adding a
            // placeholder.
            return null;
        }

        /** Instantiate the [XStream] object for deserialization. */
        final XStream xstream = XmlUtils.createXStream();

        /** Open the zip file. */
        try (final ZipFile zipFile = new ZipFile(path.toFile());) {

            /* Open the task file within this file. */
            try (final InputStream is = zipFile.getInputStream(zipFile.getEntry("3t.task"))) {

                /* Deserialize an object. */
                final Map map = (Map) xstream.fromXML(is);
                // When fromMap yields null, the stored name is kept so the placeholder is listed
                // under it.
                task = Task.fromMap(map);
                if (task == null) {
                    taskName = (String) map.get("name");
                }

            }

        } catch (final ZipException | ZipError | NullPointerException | IllegalStateException ex) {

            /* Log an error. */
            Dialogs.showErrorWithException(AppWindow.getInstance().getShell(), "Loading task",
                    "Unrecognized file format", ex);
            // A file without the 3t.task entry also lands here, because getInputStream throws
            // NullPointerException for the null entry. A dialog is shown for each such file.
            Logger.error("Failed to load task (unrecognized file format)", ex);

        } catch (final Exception ex) {

            /* Log an error. */
            Dialogs.showErrorWithException(AppWindow.getInstance().getShell(), "Loading task",
                    "Unable to load file '" + path + "'", ex);
            Logger.error("Failed to load task (unable to load file)", ex);
        }

        if (task == null) {
            // Empty when reading failed before any map was read.
            if (taskName.isEmpty()) {
                taskName = generateDefaultName();
            }
            // The placeholder keeps the file path so that deleteTask can remove exactly that file.
            task = new FailedLoadTask(taskName, path);
        }

        return task;
    }

    /**
     * Picks the first unused name, so it does not collide with earlier placeholders from the same
     * load. For example, with the base name and the base name followed by 1 already taken, it
     * returns the base name followed by 2.
     */
    private String generateDefaultName() {
        String defaultName = "Failed to load task name";
        String currentName = defaultName;
        int number = 1;
        while (tasks.containsKey(currentName)) {
            currentName = defaultName + number++;
        }
        return currentName;
    }

    /** Loads all tasks. */
    public List loadTasks() {
        // Cleared first so that files removed from disk drop out; a missing folder yields an empty
        // list.
        tasks.clear();
        if (Files.notExists(tasksPath.toAbsolutePath())) {
            Logger.info("Tasks file does not exist: " + tasksPath.toString());
            return getTasks();
        }

        /* Walk the directory path. */
        try (Stream<Path> files = Files.walk(Paths.get(tasksPath.toString()))) {

            /* Iterate through all files. */
            files.filter(Files::isRegularFile).forEach(path -> {
                // Files.walk also descends into subfolders. If two files hold the same task name,
                // the one walked later replaces the earlier in the map.
                Task task = loadTask(path);
                if (task != null) {
                    tasks.put(task.getName(), task);
                }
            });

        } catch (final IOException ex) {

            /* If there was an error. */
            Logger.error("Failed to load tasks from " + tasksPath, ex);

        }
        return getTasks();
    }

    public List getTasks() {
        // Returns a new list, so callers such as the scheduler can iterate it while the map
        // changes. Its order follows HashMap iteration, not names or load order.
        return Lists.newArrayList(tasks.values());
    }

    /**
     * Writes the task's map as XML into the 3t.task entry of a file named by the task id,
     * replacing any file with that id. The task is then registered under its name in the map.
     */
    private void writeTask(Task task) throws IOException {
        if (!Files.exists(tasksPath)) {
            Files.createDirectories(tasksPath);
        }
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(
                new BufferedOutputStream(Files.newOutputStream(Paths.get(tasksPath.toString(), task.getId().toString()))));) {
            final XStream xstream = XmlUtils.createXStream();

            /* Create an entry. */
            zipOutputStream.putNextEntry(new ZipEntry("3t.task"));

            /* Write the task object. */
            xstream.toXML(task.toMap(), zipOutputStream);
            tasks.put(task.getName(), task);
        }
    }

    /**
     * Tries "Copy of X" first, then appends (1), (2) and so on until the name is unused. For
     * example, with "Copy of Report" taken, the copy becomes "Copy of Report(1)".
     */
    public void copyTask(Task task) throws IOException {
        Task copy = task.copy();
        String copyName = "Copy of " + copy.getName();
        if (tasks.containsKey(copyName)) {
            int idx = 0;
            do {
                idx++;
                copyName = "Copy of " + copy.getName() + "(" + idx + ")";
            } while (tasks.containsKey(copyName));
        }
        copy.setName(copyName);
        writeTask(copy);
    }

    /**
     * Deletes a FailedLoadTask at the path it was loaded from, and any other task at the file
     * named by its id. The map entry is removed and the tab refreshed only when that file existed;
     * errors are logged and rethrown.
     */
    public void deleteTask(Task task) throws IOException {

        Path path;
        if (task instanceof FailedLoadTask) {
            path = ((FailedLoadTask) task).getPath();
        } else {
            path = Paths.get(tasksPath.toString(), task.getId().toString());
        }

        try {
            if (Files.exists(path)) {
                Files.delete(path);
                tasks.remove(task.getName());
                TabManager.getInstance().refreshTab(task);
            }
        } catch (Exception e) {
            Logger.error("Failed to delete task: ", e);
            throw e;
        }
    }

    /**
     * Rejects a name already in the map. The copy keeps the old name, which is used to drop the
     * old map key and to refresh the tab opened for the task. Because the file is named by id,
     * rewriting the task overwrites its own file.
     */
    public void renameTask(Task task, String newName) throws IOException {
        if (tasks.containsKey(newName)) {
            throw new IOException("A task with the name " + newName + " already exists.");
        }
        Task oldTask = task.copy();
        task.setName(newName);
        // Dropped before writeTask, which adds the task again under the new name.
        tasks.remove(oldTask.getName());
        try {
            writeTask(task);
            TabManager.getInstance().refreshTab(oldTask);

        } catch (IOException ex) {
            Logger.error("Failed to rename task: ", ex.getMessage());
            throw ex;
        }
    }


}
