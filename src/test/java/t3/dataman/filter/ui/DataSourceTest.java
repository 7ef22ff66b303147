package t3.dataman.filter.ui;

import static app.utils.docsview.CollectionTabTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.settings.AppSettings;

/**
 * The files view of a GridFS bucket: its filter row and its paging, and adding files, against an
 * in-process server.
 */
class DataSourceTest {

    /**
     * Pumps the display until the condition holds or 10 seconds pass. A timeout returns silently,
     * so the assertion that follows is what fails. When no event is pending, a 20 ms timer wakes
     * sleep() so the condition is checked again instead of waiting for the next real event.
     */
    private static void waitFor(Display display, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    /**
     * The first column of every row, separated by single spaces; an empty table gives "".
     */
    private static String names(GridFsView view) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.table.getItemCount(); i++) {
            names.append(view.table.getItem(i).getText(0)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    void addsFilesWithNoFileSelected() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        Display display = Display.getDefault();
        AppSettings.loadOrCreate();
        AppWindow window = AppWindow.create(display);
        new AppController().attachWindow(window);
        window.open();
        MongoConnection connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        try {
            window.openGridFsTab(connection, "shop", "fs");
            GridFsView view = (GridFsView) window.tabFolder.getActiveItem().getControl();
            // The view's first listing has finished once the status starts with "Files", and only
            // then is the menu read.
            waitFor(display, () -> view.statusLabel.getText().startsWith("Files"));
            // Each menu is shown before its items are read, as when a user opens it.
            MenuItem add = item(window.getShell().getMenuBar(), "GridFS", "Add File(s)...");
            assertTrue(add.isEnabled(), "Add File(s) is enabled");

            File a = File.createTempFile("first", ".txt");
            a.deleteOnExit();
            Files.writeString(a.toPath(), "first");
            // once the file chooser shows: opens its location entry, types the file's path and
            // presses Enter for as long as it stays; then confirms the upload options
            display.timerExec(100, new Runnable() {
                // Advances only while the chooser shows, so no keystroke goes to another window.
                int step;
                @Override
                public void run() {
                    for (Shell dialog : display.getShells()) {
                        if ("Add files".equals(dialog.getText())) {
                            // Confirming the options dialog is the only path that returns without
                            // re-arming, so it is what ends this timer.
                            dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                            return;
                        }
                    }
                    if (chooserShown(display)) {
                        if (step == 0) {
                            // Ctrl+L opens the chooser's location entry.
                            press(display, SWT.CTRL, 'l');
                        } else if (step == 1) {
                            a.getPath().chars().forEach(c -> press(display, 0, (char) c));
                        } else {
                            press(display, 0, '\r');
                        }
                        step++;
                    }
                    // Checked again every 100 ms; the Enter step repeats as long as the chooser
                    // stays open.
                    display.timerExec(100, this);
                }
            });
            add.notifyListeners(SWT.Selection, new Event());
            // Exactly one file was chosen, so one row means the upload finished.
            waitFor(display, () -> view.table.getItemCount() == 1);
            assertEquals(a.getName(), names(view));
        } finally {
            connection.close();
            window.getShell().dispose();
            server.shutdownNow();
        }
    }

    /** The menu's item, after the menus were shown as a user opens them. */
    private static MenuItem item(Menu menu, String... path) {
        MenuItem found = null;
        for (String text : path) {
            // Every later step searches the submenu of the item found by the step before.
            if (found != null) {
                menu = found.getMenu();
            }
            // A Show event lets menus that fill themselves when opened add their items.
            menu.notifyListeners(SWT.Show, new Event());
            // Mnemonic ampersands are dropped and matching is by prefix, so "Add File(s)" matches
            // "Add File(s)...". If nothing matches, get() throws NoSuchElementException.
            found = Arrays.stream(menu.getItems()).filter(i -> i.getText().replace("&", "").startsWith(text))
                .findFirst().get();
        }
        return found;
    }

    /** Whether a window that is none of SWT's shells, the file chooser's, shows. */
    private static boolean chooserShown(Display display) {
        // The GTK toplevel of every SWT shell; any other mapped toplevel is counted as the
        // chooser.
        List<Long> shells = Arrays.stream(display.getShells()).map(s -> GTK3.gtk_widget_get_toplevel(s.handle)).collect(Collectors.toList());
        // Only the list returned here is freed below, not the windows in it.
        long list = GTK.gtk_window_list_toplevels();
        boolean found = false;
        for (long l = list; l != 0; l = OS.g_list_next(l)) {
            // Every entry is visited, so the list is walked to its end before it is freed.
            found |= GTK.gtk_widget_get_mapped(OS.g_list_data(l)) && !shells.contains(OS.g_list_data(l));
        }
        OS.g_list_free(list);
        return found;
    }

    /** Presses the key, with the modifier held when there is one, as a user does. */
    private static void press(Display display, int modifier, char key) {
        // The order is modifier down, key down, key up, modifier up. With modifier 0 only the key
        // events are posted.
        for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
            Event event = new Event();
            event.type = type;
            event.keyCode = modifier;
            if (modifier != 0 && type == SWT.KeyDown) {
                display.post(event);
            }
            // Enter is sent with keyCode SWT.CR; every other key is sent by its character alone.
            event.keyCode = key == '\r' ? SWT.CR : 0;
            event.character = key;
            display.post(event);
            if (modifier != 0 && type == SWT.KeyUp) {
                event.keyCode = modifier;
                event.character = 0;
                display.post(event);
            }
        }
    }

    @Test
    void filtersAndPagesTheFilesOfABucket() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        MongoConnection connection = null;
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            GridFSBucket bucket = GridFSBuckets.create(client.getDatabase("shop"), "fs");
            for (int i = 0; i < 5; i++) {
                // Files f0 to f4, with even numbers ending in .txt; the sizes are 100, 200, 300,
                // 400 and 500 bytes.
                bucket.uploadFromStream("f" + i + (i % 2 == 0 ? ".txt" : ".png"), new ByteArrayInputStream(new byte[100 * (i + 1)]));
            }
            connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            GridFsView view = new GridFsView(shell, connection, "shop", "fs");
            waitFor(display, () -> view.table.getItemCount() == 5);
            assertEquals("f0.txt f1.png f2.txt f3.png f4.txt", names(view));

            // ".txt" matches f0, f2 and f4.
            view.filterText.setText(".txt");
            new ApplyListener(view).widgetSelected(null);
            waitFor(display, () -> view.table.getItemCount() == 3);
            assertEquals("f0.txt f2.txt f4.txt", names(view));

            view.filterCombo.select(FilterField.SMALLER.ordinal());
            // The Selection event makes the view react to the new field as it would to a user's
            // choice.
            view.filterCombo.notifyListeners(SWT.Selection, new Event());
            // Smaller than 250 bytes leaves f0 (100) and f1 (200).
            view.filterText.setText("250");
            new ApplyListener(view).widgetSelected(null);
            waitFor(display, () -> view.table.getItemCount() == 2);
            assertEquals("f0.txt f1.png", names(view));

            new ShowAllListener(view).widgetSelected(null);
            // A limit of 2 over 5 files: page one holds f0 and f1, and the next page holds f2 and
            // f3.
            view.limitText.setText("2");
            new ApplyListener(view).widgetSelected(null);
            // The previous filter already showed two rows, so the first name must also match
            // before the new listing counts as done.
            waitFor(display, () -> view.table.getItemCount() == 2 && names(view).startsWith("f0"));
            view.nextButton.notifyListeners(SWT.Selection, new Event());
            waitFor(display, () -> names(view).startsWith("f2"));
            assertEquals("f2.txt f3.png", names(view));
            assertEquals("Files 3 to 4 of 5", view.statusLabel.getText());
        } finally {
            if (connection != null) {
                connection.close();
            }
            shell.dispose();
            server.shutdownNow();
        }
    }

    @Test
    void metadataEditorRefusesBadJson() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        MongoConnection connection = null;
        List<String> seen = new ArrayList<>();
        // An array so the lambda can re-arm itself by reference.
        Runnable[] answer = new Runnable[1];
        // types bad JSON and presses OK; an editor still open afterwards is cancelled
        answer[0] = () -> {
            // Re-armed before anything else, so it keeps running until the finally block cancels
            // it with -1.
            display.timerExec(100, answer[0]);
            for (Shell dialog : display.getShells()) {
                // Hidden shells and the test's own shell are skipped.
                if (!dialog.isVisible() || dialog == shell) {
                    continue;
                }
                // The "typed" flag keeps the bad JSON from being entered more than once into the
                // same editor.
                if (dialog.getText().startsWith("Metadata of") && dialog.getData("typed") == null) {
                    dialog.setData("typed", true);
                    find(dialog, StyledText.class, null).setText("{ tag: }");
                    find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
                } else if (dialog.getText().startsWith("Metadata of") && !seen.isEmpty()) {
                    seen.add("still open");
                    find(dialog, Button.class, "Cancel").notifyListeners(SWT.Selection, new Event());
                } else if (!dialog.getText().startsWith("Metadata of")) {
                    seen.add(dialog.getText());
                    dialog.close();
                    return;
                }
            }
        };
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            GridFSBuckets.create(client.getDatabase("shop"), "fs").uploadFromStream("a.txt", new ByteArrayInputStream(new byte[1]));
            connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            GridFsView view = new GridFsView(shell, connection, "shop", "fs");
            waitFor(display, () -> view.table.getItemCount() == 1);
            view.table.setSelection(0);
            display.timerExec(100, answer[0]);
            // The assertion right after this call relies on it not returning before the editor
            // closes.
            view.editSelected();
            assertEquals(List.of("JSON Validation", "still open"), seen);
        } finally {
            display.timerExec(-1, answer[0]);
            if (connection != null) {
                connection.close();
            }
            shell.dispose();
            server.shutdownNow();
        }
    }
}
