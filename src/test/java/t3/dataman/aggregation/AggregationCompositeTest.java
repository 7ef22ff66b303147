package t3.dataman.aggregation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.Connection2;
import app.utils.connman.ConnectionUriUtils;
import app.utils.docsview.DocumentsViewBase;
import app.utils.document.DocumentGroup;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.editor.CodeEditor;
import t3.utils.settings.AppSettings;

/**
 * The aggregation editor opened from the main window: stages added from its menu, their operators
 * and bodies typed in, the whole pipeline run against an in-process server.
 */
class AggregationCompositeTest {

    static {
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private static void addStage(AggregationComposite editor, String operator, String body) {
        new NextResultListener(editor).widgetSelected(null);
        Composite stage = (Composite) editor.stagesFolder.getItem(editor.stages.size()).getControl();
        ((Combo) ((Composite) stage.getChildren()[0]).getChildren()[0]).setText(operator);
        ((CodeEditor) stage.getChildren()[1]).getViewer().getTextWidget().setText(body);
    }

    @Test
    void runsTheStagesAsOnePipeline() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        Display display = Display.getDefault();
        AppWindow window = AppWindow.getInstance();
        if (window == null || window.getShell().isDisposed()) {
            // one main window serves all tests, as in the program
            AppSettings.loadOrCreate();
            window = AppWindow.create2(Display.getDefault());
            new AppController().attachWindow(window);
        }
        Connection2 connection = null;
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            for (int i = 0; i < 12; i++) {
                client.getDatabase("shop").getCollection("orders").insertOne(
                    new Document("status", i % 3 == 0 ? "A" : "B").append("cust", "c" + i % 2).append("qty", i));
            }
            connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            window.openAggregationScreen(window.tabFolder, connection, "shop", "orders");
            AggregationComposite editor = (AggregationComposite) window.tabFolder.getActiveItem().getControl();
            addStage(editor, "$match", "{ status: \"A\" }");
            addStage(editor, "$group", "{ _id: \"$cust\", total: { $sum: \"$qty\" } }");
            addStage(editor, "$sort", "{ _id: 1 }");

            editor.executeListener.widgetSelected(null);
            long end = System.currentTimeMillis() + 10000;
            DocumentGroup result = null;
            while ((result == null || result.getDocuments().isEmpty()) && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    display.timerExec(20, () -> { });
                    display.sleep();
                }
                DocumentsViewBase panel = editor.getResultsPanel();
                result = panel == null ? null : panel.getDocumentList();
            }
            CTabItem tab = editor.resultsFolder.getSelection();
            assertEquals("Full Pipeline", tab.getText());
            List<String> documents = result.getDocuments().stream()
                .map(d -> d.getFieldValue("_id") + "=" + d.getFieldValue("total")).collect(Collectors.toList());
            assertEquals(List.of("c0=6", "c1=12"), documents);
        } finally {
            if (connection != null) {
                connection.close();
            }
            window.tabFolder.getActiveItem().dispose();
            server.shutdownNow();
        }
    }
}
