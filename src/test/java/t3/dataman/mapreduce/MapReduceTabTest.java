package t3.dataman.mapreduce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.Connection2;
import app.utils.connman.ConnectionUriUtils;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.q.MapReduceCallback;
import t3.utils.q.MongoMapReduceService;
import t3.utils.settings.AppSettings;

/**
 * The map-reduce tab opened from the main window with an input query: its tabs make the command
 * that the job sends to the server (the in-process server has no mapReduce command, so the
 * command is taken where the job hands it on).
 */
class MapReduceTabTest {

    static {
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    @Test
    void theTabsMakeTheCommand() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        AppWindow window = AppWindow.getInstance();
        if (window == null || window.getShell().isDisposed()) {
            // one main window serves all tests, as in the program
            AppSettings.loadOrCreate();
            window = AppWindow.create2(Display.getDefault());
            new AppController().attachWindow(window);
        }
        Connection2 connection = null;
        List<String> commands = new ArrayList<>();
        try {
            connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            window.openMapReduce(window.tabFolder, connection, "shop", "orders", "{ status: \"A\" }", "{ cust: 1 }", "5");
            MapReduceTab tab = (MapReduceTab) window.tabFolder.getActiveItem().getControl();
            tab.mapReduceService = new MongoMapReduceService() {
                @Override
                public void executeMapReduce(Connection2 c, String db, String collection, String map, String reduce,
                        Map options, MapReduceCallback callback) {
                    commands.add(buildCommand(collection, map, reduce, options).toString());
                }
            };
            ((MapFunctionPage) tab.findTab(MapFunctionPage.class)).functionEditor.setText("function () { emit(this.cust, 1); }");
            ((ReduceTab) tab.findTab(ReduceTab.class)).reduceEditor.setText("function (key, values) { return Array.sum(values); }");

            new TopLevelSelectionListener(tab).widgetSelected(null);

            assertEquals(List.of("{\"mapReduce\": \"orders\", \"map\": \"function () { emit(this.cust, 1); }\", "
                + "\"reduce\": \"function (key, values) { return Array.sum(values); }\", \"out\": {\"inline\": 1}, "
                + "\"query\": {\"status\": \"A\"}, \"sort\": {\"cust\": 1.0}, \"limit\": 5}"), commands);
        } finally {
            if (connection != null) {
                connection.close();
            }
            window.tabFolder.getActiveItem().dispose();
            server.shutdownNow();
        }
    }
}
