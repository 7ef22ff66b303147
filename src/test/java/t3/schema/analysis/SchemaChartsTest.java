package t3.schema.analysis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;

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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.solrinia.view.AnalysisTab;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionUriUtils;
import t3.model.DbNode;
import t3.utils.connman.mongo.MongoConnector;

/**
 * The charts of a schema analysis run in its Schema tab: drawing them comes to an end, and they
 * show.
 */
class SchemaChartsTest {

    @Test
    void drawingTheChartsEnds() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            DBCollection people = client.getDB("shop").getCollection("people");
            // Age appears as a number, a string and missing, tags as an array, and one document
            // has no name, so the charts have several types to show.
            people.insert(new BasicDBObject("name", "ann").append("age", 30));
            people.insert(new BasicDBObject("name", "bob").append("age", "forty"));
            people.insert(new BasicDBObject("name", "cid").append("tags", new String[] {"a"}));
            people.insert(new BasicDBObject("age", 50));
        }
        MongoConnection connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(600, 300);
        try {
            // the Schema tab as the program opens it for the collection, shown a while before its
            // Run analysis is pressed
            AnalysisTab tab = new AnalysisTab(shell, new SchemaAnalyzer(ConnectionManager.getInstance()), DbNode.connectedTable(connection, false, "shop", "people"));
            shell.open();
            shell.layout(true, true);
            long open = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < open) {
                display.readAndDispatch();
            }
            // The toolbar is the first child of the tab's second child; a change of the tab's
            // layout moves it.
            ToolItem[] items = ((ToolBar) ((Composite) tab.getChildren()[1]).getChildren()[0]).getItems();
            // get() throws if no item reads Run analysis.
            Arrays.stream(items).filter(i -> "Run analysis".equals(i.getText())).findFirst().get().notifyListeners(SWT.Selection, null);

            // Save is enabled once the result shows; the event loop runs dry once its charts are
            // drawn, while a drawing that asks for the next one keeps it busy
            ToolItem save = Arrays.stream(items).filter(i -> "Save the analysis result".equals(i.getToolTipText())).findFirst().get();
            long end = System.currentTimeMillis() + 15000;
            int idle = 0;
            // Ends once Save is enabled and 100 dispatch calls in a row found nothing, or after 15
            // s.
            while ((idle < 100 || !save.getEnabled()) && System.currentTimeMillis() < end) {
                // Any dispatched event starts the idle count again.
                idle = display.readAndDispatch() ? 0 : idle + 1;
            }
            assertTrue(save.getEnabled() && idle >= 100, "drawing the charts never ends");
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
        // Depth-first; returns the content of the first scrolled composite found, or null if there
        // is none.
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
                // Coloured means a channel spread over 40: (200, 60, 60) has 140 and counts, (120,
                // 120, 130) has 10 and does not; greys, white and black have 0.
                if (Math.max(rgb.red, Math.max(rgb.green, rgb.blue)) - Math.min(rgb.red, Math.min(rgb.green, rgb.blue)) > 40) {
                    coloured++;
                }
            }
        }
        // A share of all pixels: above 0.01 is more than 1 pixel in 100.
        return coloured / (double) (data.width * data.height);
    }
}
