package t3.dataman.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.utils.AppSupport;
import t3.dataman.actions.AppWindow;
import t3.utils.settings.AppSettings;

/**
 * The program's start from empty settings, through the launcher: the main window with its menus,
 * the first-start Features dialog that the start work waits for, the license agreement once that
 * dialog is closed, and the end of the program when the agreement is declined; and, through the
 * start work that the launcher runs (the launcher starts once a run), the trial that a first start
 * grants in force once the agreement is accepted.
 */
class LauncherStartTest {

    static {
        // SystemUtils.USER_HOME is fixed when that class loads, so the home folder is redirected
        // here in the static block, before any test reads it; settings then go under
        // target/test-home.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    /**
     * Filled by the user thread and read by the test only after join, in the order menu bar,
     * Features title, agreement title.
     */
    private final List<String> seen = new ArrayList<>();
    private Throwable failure;

    @Test
    void firstStartOpensTheWindowAndAsksForTheAgreement() throws Exception {
        assertTrue(SystemUtils.USER_HOME.endsWith("test-home"), "settings must go to a test folder");
        // Deleting the settings folder makes this a first start, which is what opens the Features
        // dialog and the agreement.
        FileUtils.deleteDirectory(new File(SystemUtils.USER_HOME, ".3T"));
        // A display left on this thread by another test is disposed so that the launcher starts
        // without one here.
        if (Display.getCurrent() != null) {
            Display.getCurrent().dispose();
        }
        // main keeps this thread until the program ends, so the user's steps run on another thread
        // and reach the UI through the display.
        Thread user = new Thread(this::actAsUser);
        // A daemon thread, joined for at most 10 s, cannot keep the JVM alive if it gets stuck.
        user.setDaemon(true);
        user.start();
        Studio3TLauncher.main(new String[0]);
        user.join(10000);

        assertNull(failure);
        assertEquals("&File &Edit &Database Co&llection &Index Docu&ment &GridFS &View &Help", seen.get(0));
        assertEquals("Features", seen.get(1));
        assertTrue(seen.get(2).endsWith("Let's get started!"), seen.get(2));
        // Declining the agreement ends the program, which leaves the main window disposed.
        assertTrue(AppWindow.getInstance().getShell().isDisposed());
        assertFalse(AppSettings.getInstance().isVersionAccepted(AppSupport.loadBuildInfo().getVersion()));
    }

    @Test
    void acceptedAgreementStartsTheTrial() throws Exception {
        // quietly, as the other start's threads may still be writing there
        FileUtils.deleteQuietly(new File(SystemUtils.USER_HOME, ".3T"));
        // Java's user preferences live under ~/.java on Unix-like systems; removing them leaves
        // nothing from earlier runs.
        FileUtils.deleteDirectory(new File(SystemUtils.USER_HOME, ".java"));
        AppSettings.loadOrCreate();
        // Without the connection manager on startup, no window should follow the agreement, which
        // the assertion on seen relies on.
        AppSettings.getInstance().setShowConnectionManagerOnStartup(false);
        AppWindow window = AppWindow.create(Display.getDefault());
        new AppController().attachWindow(window);
        Thread user = new Thread(this::acceptAsUser);
        user.setDaemon(true);
        user.start();
        // the start work that the launcher runs once the welcome dialogs are closed
        window.startup();
        user.join(10000);

        assertNull(failure);
        assertEquals(List.of(), seen, "no window after the agreement");
        assertTrue(AppSupport.getEffectiveLicense().isTrial());
        assertTrue(AppSupport.getEffectiveLicense().getStatus().isActive());
        window.getShell().dispose();
    }

    /** Agrees to the license, then notes and closes any window that the start work opens next. */
    private void acceptAsUser() {
        try {
            Shell wizard = await(() -> dialog());
            ui(() -> {
                Button agree = find(wizard, "I agree");
                agree.setSelection(true);
                agree.notifyListeners(SWT.Selection, null);
                return null;
            });
            // on to the last page, where the wizard can finish
            for (String button : new String[] { "&Next >", "&Finish" }) {
                ui(() -> {
                    Button b = find(wizard, button);
                    // A button that is disabled on the current page is left alone; the click is
                    // posted with asyncExec so this thread is not held while the page change or
                    // finish runs.
                    if (b.isEnabled()) {
                        display().asyncExec(() -> b.notifyListeners(SWT.Selection, null));
                    }
                    return null;
                });
                // Gives the wizard time to change page before the next button is looked up.
                Thread.sleep(1000);
            }
            ui(() -> {
                // Any window still open after Finish is recorded, and the test expects none.
                Shell next = dialog();
                if (next != null) {
                    seen.add(next.getText());
                    next.dispose();
                }
                return null;
            });
        } catch (Throwable e) {
            // An error on this thread would otherwise be lost; the test asserts it is null after
            // join.
            failure = e;
        }
    }

    private void actAsUser() {
        try {
            Shell features = await(() -> dialog());
            seen.add(ui(() -> {
                StringBuilder menus = new StringBuilder();
                // Menu titles are joined by single spaces, with their & mnemonics kept.
                for (MenuItem item : AppWindow.getInstance().getShell().getMenuBar().getItems()) {
                    menus.append(menus.length() == 0 ? "" : " ").append(item.getText());
                }
                return menus.toString();
            }));
            seen.add(ui(features::getText));
            // closed by its title bar, as a user may do
            display().asyncExec(features::close);
            Shell wizard = await(() -> {
                Shell s = dialog();
                return s != null && s != features ? s : null;
            });
            seen.add(ui(wizard::getText));
            ui(() -> {
                Button cancel = find(wizard, "Cancel");
                // Cancel declines the agreement and the program ends, so the click is posted
                // rather than run inside syncExec.
                display().asyncExec(() -> cancel.notifyListeners(SWT.Selection, null));
                return null;
            });
        } catch (Throwable e) {
            failure = e;
            // Disposing the main window lets main return, so a failed step ends the test instead
            // of leaving it waiting.
            display().asyncExec(() -> AppWindow.getInstance().getShell().dispose());
        }
    }

    /**
     * Only usable once the launcher has made the main window.
     */
    private static Display display() {
        return AppWindow.getInstance().getShell().getDisplay();
    }

    private static Shell dialog() {
        // Null while the main window is missing or disposed, so await keeps polling instead of
        // failing.
        if (AppWindow.getInstance() == null || AppWindow.getInstance().getShell() == null
                || AppWindow.getInstance().getShell().isDisposed()) {
            return null;
        }
        return ui(() -> {
            Shell found = null;
            for (Shell s : display().getShells()) {
                // If several dialogs are visible, the last one listed wins.
                if (s != AppWindow.getInstance().getShell() && s.isVisible()) {
                    found = s;
                }
            }
            return found;
        });
    }

    /**
     * Depth-first search for a button whose text matches exactly, & included; null if there is
     * none.
     */
    private static Button find(Control c, String text) {
        if (c instanceof Button && ((Button) c).getText().equals(text)) {
            return (Button) c;
        }
        if (c instanceof Composite) {
            for (Control child : ((Composite) c).getChildren()) {
                Button b = find(child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 100 ms, up to 1200 times (about 120 s), before failing.
     */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private static <T> T ui(Supplier<T> f) {
        List<T> result = new ArrayList<>();
        // The list carries f's result out of the UI-thread lambda; a null result comes back as
        // null.
        display().syncExec(() -> result.add(f.get()));
        return result.get(0);
    }
}
