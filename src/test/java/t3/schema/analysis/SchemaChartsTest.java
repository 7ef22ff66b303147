package t3.schema.analysis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.solrinia.view.FilterProvider;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldSummary;
import app.utils.connman.Connection2;
import app.utils.connman.ConnectionUriUtils;
import sellafen.NodeVisitor;
import sellafen.ResultTabs;
import t3.model.DbNode;
import t3.model.SampleMode;
import t3.schema.analysis.query.QueryAnalysis;
import t3.schema.analysis.query.QueryListener;
import t3.utils.connman.mongo.MongoConnector;

/**
 * The charts of a schema analysis in the result view: drawing them comes to an end, and they show.
 */
class SchemaChartsTest {

    @Test
    void drawingTheChartsEnds() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            DBCollection people = client.getDB("shop").getCollection("people");
            people.insert(new BasicDBObject("name", "ann").append("age", 30));
            people.insert(new BasicDBObject("name", "bob").append("age", "forty"));
            people.insert(new BasicDBObject("name", "cid").append("tags", new String[] {"a"}));
            people.insert(new BasicDBObject("age", 50));
        }
        Connection2 connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(600, 300);
        try {
            // the view is open, with no result, before the analysis runs
            ResultTabs view = new ResultTabs(shell, SWT.NONE, new NodeVisitor() {
                @Override public void visitDocument(DocItem item) { }
                @Override public void visitFieldType(FieldSummary summary, FilterProvider provider) { }
                @Override public void visitElement(DocItem item) { }
            });
            shell.open();
            shell.layout(true, true);
            long open = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < open) {
                display.readAndDispatch();
            }
            CompletableFuture<AnalysisResult> done = new CompletableFuture<>();
            new QueryAnalysis(DbNode.connectedTable(connection, false, "shop", "people"), "{}", "{}", SampleMode.ALL_DOCS, 100, false, new QueryListener() {
                @Override public void onComplete(AnalysisResult node) { done.complete(node); }
                @Override public void onAborted(AnalysisResult node, String message) { done.completeExceptionally(new AssertionError(message)); }
                @Override public void onError(AnalysisResult node, String message, Throwable t) { done.completeExceptionally(t); }
            }).run();
            view.showResult(done.join());

            // the event loop runs dry once the charts are drawn; a drawing that asks for the next
            // one keeps it busy
            long end = System.currentTimeMillis() + 15000;
            int idle = 0;
            while (idle < 100 && System.currentTimeMillis() < end) {
                idle = display.readAndDispatch() ? 0 : idle + 1;
            }
            assertTrue(idle == 100, "drawing the charts never ends");
            Control charts = find(shell);
            assertTrue(colouredShare(charts) > 0.01, "the type distribution chart shows");
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }

    /**
     * The chart control: the content of the first scrolled composite.
     */
    private static Control find(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof ScrolledComposite) {
                return ((ScrolledComposite) child).getContent();
            }
            if (child instanceof Composite) {
                Control found = find((Composite) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The share of coloured (not grey, white or black) pixels in what the control paints.
     */
    private static double colouredShare(Control control) {
        Image image = new Image(control.getDisplay(), control.getSize().x, control.getSize().y);
        GC gc = new GC(image);
        control.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        int coloured = 0;
        for (int y = 0; y < data.height; y++) {
            for (int x = 0; x < data.width; x++) {
                RGB rgb = data.palette.getRGB(data.getPixel(x, y));
                if (Math.max(rgb.red, Math.max(rgb.green, rgb.blue)) - Math.min(rgb.red, Math.min(rgb.green, rgb.blue)) > 40) {
                    coloured++;
                }
            }
        }
        return coloured / (double) (data.width * data.height);
    }
}
