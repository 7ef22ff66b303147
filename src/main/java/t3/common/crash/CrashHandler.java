package t3.common.crash;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import t3.utils.gui.dialog.CrashReportDialog;

/**
 * Handles exceptions that nothing else caught: each one is appended to the crash log in the app
 * directory, as an entry that starts with a line naming the app version, and the crash report
 * dialog is offered on the UI thread.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    static final String LOG_FILE = "crash.log";

    private static CrashHandler instance;

    /**
     * Keeps a second dialog from opening over one already shown. It is read and written only
     * inside asyncExec, on the UI thread.
     */
    private boolean reporting = false;

    public CrashHandler() {
        // The last handler constructed becomes the shared instance, even when getInstance had
        // already made one.
        instance = this;
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        handleCrash(thread, error);
    }

    public void handleCrash(Thread thread, Throwable error) {
        Logger.error(error, "Uncaught exception in thread {0}", thread.getName());
        try {
            appendLog(thread, error);
        } catch (IOException e) {
            Logger.error(e, "Could not write the crash log");
        }
        // The dialog is offered even when the log could not be written.
        showReport();
    }

    private Path logFile() {
        return AppSupport.getAppDirectory().resolve(LOG_FILE);
    }

    /**
     * Synchronized, so threads crashing at once append their entries one after the other.
     */
    private synchronized void appendLog(Thread thread, Throwable error) throws IOException {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println(AppSupport.getName() + " version " + AppSupport.getLicenseInfo().toFullString()
                + " at " + LocalDateTime.now() + " in thread " + thread.getName());
        error.printStackTrace(out);
        out.flush();
        // CREATE with APPEND makes the file on the first crash and adds to it later; nothing
        // written before is cut.
        Files.write(logFile(), text.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * The whole crash log; empty when nothing crashed yet.
     */
    public String readLog() throws IOException {
        Path file = logFile();
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    /**
     * One report dialog at a time; none once the display is gone.
     */
    private void showReport() {
        Display display = Display.getDefault();
        if (display == null || display.isDisposed()) {
            return;
        }
        display.asyncExec(() -> {
            // With no shell to parent the dialog, or a dialog already open, this crash is only
            // logged.
            if (reporting || display.getActiveShell() == null) {
                return;
            }
            reporting = true;
            try {
                new CrashReportDialog(display.getActiveShell()).open();
            } finally {
                reporting = false;
            }
        });
    }
}
