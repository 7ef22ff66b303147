package app.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;

import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.r.DocumentConverter;
import t3.utils.settings.AppSettings;

/**
 * A list of documents that a shell command printed, in its result view in the main window: all of
 * them exported.
 */
class DocumentListViewTest {

    static {
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private final Display display = Display.getDefault();

    @Test
    void exportsEveryDocumentOfAShellResultList() throws Exception {
        AppSettings.loadOrCreate();
        AppWindow window = AppWindow.create2(display);
        new AppController().attachWindow(window);
        // a result view of documents that a shell command printed, as the shell tab makes one
        ClosableTab tab = window.tabFolder.addItem(window.tabFolder.getActiveFolder(), SWT.NONE, 0, true);
        DocumentListView view = new DocumentListView(window.tabFolder.getActiveFolder(), window.app,
            AppSettings.getInstance().getDefaultDocumentsView());
        tab.setControl(view);
        window.tabFolder.selectItem(tab);
        List<Object> documents = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            documents.add(DocumentConverter.toDocument(new BasicDBObject("qty", i), ""));
        }
        view.setDocuments(documents);

        // the export wizard as a user fills it in: the query result, JSON, to a file
        File target = new File("target/test-home/result.json");
        target.delete();
        display.timerExec(500, () -> fill(target));
        view.exportDocuments();
        long end = System.currentTimeMillis() + 10000;
        while (count(target) != 70 && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertEquals(70, count(target));
        window.getShell().dispose();
    }

    /** Fills in the wizard once it is in front. */
    private void fill(File target) {
        Shell wizard = null;
        for (Shell shell : display.getShells()) {
            if (find(shell, Button.class, "Current Query Result") != null) {
                wizard = shell;
            }
        }
        if (wizard == null) {
            display.timerExec(100, () -> fill(target));
            return;
        }
        Button next = find(wizard, Button.class, "&Next >");
        choose(wizard, "Current Query Result", "Selected Document(s)");
        next.notifyListeners(SWT.Selection, null);
        choose(wizard, "JSON", "CSV", "SQL");
        next.notifyListeners(SWT.Selection, null);
        next.notifyListeners(SWT.Selection, null);
        find(wizard, Text.class, null).setText(target.getAbsolutePath());
        next.notifyListeners(SWT.Selection, null);
        find(wizard, Button.class, "Start Export").notifyListeners(SWT.Selection, null);
    }

    /** The documents written to the file; none while it does not exist. */
    private static int count(File target) throws Exception {
        return target.exists() ? Files.readString(target.toPath(), StandardCharsets.UTF_8).split("\"qty\"", -1).length - 1 : 0;
    }

    /** Selects the radio button with the first text, and no longer the others. */
    private static void choose(Shell shell, String... texts) {
        for (int i = texts.length - 1; i >= 0; i--) {
            Button radio = find(shell, Button.class, texts[i]);
            radio.setSelection(i == 0);
            radio.notifyListeners(SWT.Selection, null);
        }
    }

    /** The visible control of the type, with the text for a button; an editable text for Text. */
    private static <T extends Control> T find(Control control, Class<T> type, String text) {
        if (type.isInstance(control) && control.isVisible()
            && (control instanceof Button ? ((Button) control).getText().equals(text) : ((Text) control).getEditable())) {
            return type.cast(control);
        }
        if (control instanceof Composite && control.isVisible()) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
