package t3.dataman.aggregation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.docsview.DocumentsViewBase;
import app.utils.document.DocumentGroup;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.docsview.mongo.LiveCursorView;
import t3.utils.editor.CodeEditor;
import t3.utils.settings.AppSettings;

/**
 * The aggregation editor opened from the main window: stages added from its menu, their operators
 * and bodies typed in, the whole pipeline run against an in-process server, and its result
 * exported.
 */
public class AggregationCompositeTest {

    static {
        // The settings file and the export target live under target/test-home, so the home is
        // moved there. This block must stay above the display field, because static initializers
        // run in textual order.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private static final Display display = Display.getDefault();
    private MongoServer server;
    private MongoClient client;
    private AppWindow window;
    private MongoConnection connection;

    /**
     * The new stage's tab is taken at the index stages.size() after appending. Its first child
     * holds the operator combo, and its second child is the body editor.
     */
    private static void addStage(AggregationComposite editor, String operator, String body) {
        new AppendStageListener(editor).widgetSelected(null);
        Composite stage = (Composite) editor.stagesFolder.getItem(editor.stages.size()).getControl();
        ((Combo) ((Composite) stage.getChildren()[0]).getChildren()[0]).setText(operator);
        ((CodeEditor) stage.getChildren()[1]).getViewer().getTextWidget().setText(body);
    }

    @BeforeEach
    void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // bind() picks the port, and both clients below connect to it.
        InetSocketAddress address = server.bind();
        window = AppWindow.getInstance();
        // A new window is created only when there is none yet or the earlier one was disposed.
        if (window == null || window.getShell().isDisposed()) {
            // one main window serves all tests, as in the program
            AppSettings.loadOrCreate();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        client = new MongoClient("127.0.0.1", address.getPort());
        // Statuses are "A" for i = 0, 3, 6 and 9, customers alternate c0 and c1 by parity, and qty
        // is i. So the $match/$group of the first test sums c0 to 0 + 6 = 6 and c1 to 3 + 9 = 12.
        for (int i = 0; i < 12; i++) {
            client.getDatabase("shop").getCollection("orders").insertOne(
                new Document("status", i % 3 == 0 ? "A" : "B").append("cust", "c" + i % 2).append("qty", i));
        }
        connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
    }

    @AfterEach
    void stop() {
        connection.close();
        client.close();
        // The window outlives the test, so the editor tab it opened, the active one, is closed
        // here.
        window.tabFolder.getActiveItem().dispose();
        server.shutdownNow();
    }

    /** Runs the whole pipeline and waits for its first page of results. */
    private DocumentGroup run(AggregationComposite editor) {
        editor.executeListener.widgetSelected(null);
        // Results arrive through the event loop, so events are pumped for at most 10 s until a
        // non-empty page shows. On timeout, null or an empty group is returned.
        long end = System.currentTimeMillis() + 10000;
        DocumentGroup result = null;
        while ((result == null || result.getDocuments().isEmpty()) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The 20 ms timer wakes sleep() so the deadline and the panel are checked again
                // even when no event comes.
                display.timerExec(20, () -> { });
                display.sleep();
            }
            DocumentsViewBase panel = editor.getResultsPanel();
            result = panel == null ? null : panel.getDocumentList();
        }
        return result;
    }

    private AggregationComposite open() {
        window.openAggregationScreen(window.tabFolder, connection, "shop", "orders");
        return (AggregationComposite) window.tabFolder.getActiveItem().getControl();
    }

    @Test
    void runsTheStagesAsOnePipeline() {
        AggregationComposite editor = open();
        addStage(editor, "$match", "{ status: \"A\" }");
        addStage(editor, "$group", "{ _id: \"$cust\", total: { $sum: \"$qty\" } }");
        addStage(editor, "$sort", "{ _id: 1 }");

        DocumentGroup result = run(editor);
        CTabItem tab = editor.resultsFolder.getSelection();
        assertEquals("Full Pipeline", tab.getText());
        List<String> documents = result.getDocuments().stream()
            .map(d -> d.getFieldValue("_id") + "=" + d.getFieldValue("total")).collect(Collectors.toList());
        assertEquals(List.of("c0=6", "c1=12"), documents);
    }

    @Test
    void exportsEveryDocumentOfTheResult() throws Exception {
        // 12 seeded plus 58 here make the 70 documents that export() waits for.
        for (int i = 12; i < 70; i++) {
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("qty", i));
        }
        AggregationComposite editor = open();
        addStage(editor, "$sort", "{ qty: 1 }");
        run(editor);
        assertEquals(70, export(((LiveCursorView) editor.getResultsPanel())::exportDocuments));
    }

    /** With no collection selected, a query sent to the aggregation editor only shows the hint; the open editor keeps its pipeline. */
    @Test
    void queryWithoutSelectedCollectionLeavesOpenEditorAlone() {
        AggregationComposite editor = open();
        // With nothing selected in the connection tree, the query opens only the hint dialog.
        window.getConnectionTree().getTree().deselectAll();
        // The hint is closed from a timer so that the call below can return.
        display.timerExec(300, AggregationCompositeTest::closeHint);
        window.getEditorArea().openAggregationQuery("db.getCollection(\"orders\").aggregate([ { $match: { status: \"A\" } } ])");
        assertEquals(0, editor.stages.size());
    }

    private static void closeHint() {
        for (Shell shell : display.getShells()) {
            if ("Aggregation Editor".equals(shell.getText())) {
                shell.close();
                return;
            }
        }
        // The hint is polled for every 100 ms until it appears.
        display.timerExec(100, AggregationCompositeTest::closeHint);
    }

    /** Runs the export wizard as a user fills it in: the query result, JSON, to a file; the documents written. */
    public static int export(Runnable exporter) throws Exception {
        File target = new File("target/test-home/result.json");
        // This deletes a file left by an earlier run, which would otherwise be counted.
        target.delete();
        // fill keeps retrying until the wizard shows, so it works however late the exporter opens
        // it.
        display.timerExec(500, () -> fill(target));
        exporter.run();
        long end = System.currentTimeMillis() + 10000;
        // Existence alone is not enough, because the file may still be partly written. The wait
        // ends at 70 documents or after 10 s.
        while (!exported(target, 70) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        // Files.readString throws when the file was never written.
        return count(target);
    }

    /** Fills in the wizard once it is in front. */
    private static void fill(File target) {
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
        // SWT button texts keep their mnemonic ampersand. The same Next button is pressed on every
        // page.
        Button next = find(wizard, Button.class, "&Next >");
        choose(wizard, "Current Query Result", "Selected Document(s)");
        next.notifyListeners(SWT.Selection, null);
        choose(wizard, "JSON", "CSV", "SQL");
        // The second press passes the following page with its defaults.
        next.notifyListeners(SWT.Selection, null);
        next.notifyListeners(SWT.Selection, null);
        // This is the first visible editable text of the current page.
        find(wizard, Text.class, null).setText(target.getAbsolutePath());
        next.notifyListeners(SWT.Selection, null);
        find(wizard, Button.class, "Start Export").notifyListeners(SWT.Selection, null);
    }

    private static boolean exported(File target, int documents) throws Exception {
        return target.exists() && count(target) == documents;
    }

    private static int count(File target) throws Exception {
        // The limit -1 keeps trailing empty parts, so occurrences equal parts minus one: text with
        // two "qty" keys splits into 3 parts and gives 2.
        return Files.readString(target.toPath(), StandardCharsets.UTF_8).split("\"qty\"", -1).length - 1;
    }

    /** Selects the radio button with the first text, and no longer the others. */
    private static void choose(Shell shell, String... texts) {
        // setSelection on a radio does not clear its siblings, so each is set explicitly. Going
        // backwards notifies the chosen one last.
        for (int i = texts.length - 1; i >= 0; i--) {
            Button radio = find(shell, Button.class, texts[i]);
            radio.setSelection(i == 0);
            radio.notifyListeners(SWT.Selection, null);
        }
    }

    /** The visible control of the type, with the text for a button; an editable text for Text. */
    private static <T extends Control> T find(Control control, Class<T> type, String text) {
        // A Button must match the text. Any other type is matched as a Text that is editable, and
        // the text argument is ignored.
        if (type.isInstance(control) && control.isVisible()
            && (control instanceof Button ? ((Button) control).getText().equals(text) : ((Text) control).getEditable())) {
            return type.cast(control);
        }
        // Hidden composites, such as wizard pages not in front, are not searched.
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
