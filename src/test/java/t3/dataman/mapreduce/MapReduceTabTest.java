package t3.dataman.mapreduce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import io.netty.channel.Channel;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.q.MapReduceCallback;
import t3.utils.q.MongoMapReduceService;
import t3.utils.q.OutAction;
import t3.utils.settings.AppSettings;

/**
 * The map-reduce tab opened from the main window with an input query: its tabs make the command
 * that the job sends to the server (the in-process server has no mapReduce command, so the
 * command is taken where the job hands it on).
 */
class MapReduceTabTest {

    static {
        // Points user.home at target/test-home unless it already ends in test-home, so whatever
        // the program keeps under the home goes there.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    /** One main window serves all tests, as in the program. */
    private static AppWindow mainWindow() {
        AppWindow window = AppWindow.getInstance();
        // A disposed main window is replaced by a new one.
        if (window == null || window.getShell().isDisposed()) {
            AppSettings.loadOrCreate();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        return window;
    }

    /** Notes the title of each window that shows, and closes it. */
    private static Listener closingInto(List<String> dialogs) {
        // Runs as a display filter for Show events. Closing is deferred with asyncExec so the
        // shell first finishes opening.
        return e -> {
            if (e.widget instanceof Shell) {
                dialogs.add(((Shell) e.widget).getText());
                e.display.asyncExec(((Shell) e.widget)::close);
            }
        };
    }

    @Test
    void theTabsMakeTheCommand() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        AppWindow window = mainWindow();
        MongoConnection connection = null;
        List<String> commands = new ArrayList<>();
        try {
            connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            // The query, sort and limit are given as text; the command below carries the sort
            // value as 1.0 and the limit as the integer 5.
            window.openMapReduce(window.tabFolder, connection, "shop", "orders", "{ status: \"A\" }", "{ cust: 1 }", "5");
            MapReduceTab tab = (MapReduceTab) window.tabFolder.getActiveItem().getControl();
            // Only the command is recorded: nothing reaches the server and the callback is never
            // called.
            tab.mapReduceService = new MongoMapReduceService() {
                @Override
                public void executeMapReduce(MongoConnection c, String db, String collection, String map, String reduce,
                        Map options, MapReduceCallback callback) {
                    commands.add(buildCommand(collection, map, reduce, options).toString());
                }
            };
            ((MapFunctionPage) tab.findTab(MapFunctionPage.class)).functionEditor.setText("function () { emit(this.cust, 1); }");
            ((ReduceTab) tab.findTab(ReduceTab.class)).reduceEditor.setText("function (key, values) { return Array.sum(values); }");

            new TopLevelSelectionListener(tab).widgetSelected(null);

            // With no output chosen, the output is {"inline": 1}.
            assertEquals(List.of("{\"mapReduce\": \"orders\", \"map\": \"function () { emit(this.cust, 1); }\", "
                + "\"reduce\": \"function (key, values) { return Array.sum(values); }\", \"out\": {\"inline\": 1}, "
                + "\"query\": {\"status\": \"A\"}, \"sort\": {\"cust\": 1.0}, \"limit\": 5}"), commands);
        } finally {
            if (connection != null) {
                connection.close();
            }
            // The map-reduce tab opened by this test is still the active one.
            window.tabFolder.getActiveItem().dispose();
            server.shutdownNow();
        }
    }

    @Test
    void anOutputCollectionGoesToTheInputDatabaseWhenTheServerDoesNotListIt() throws Exception {
        // the in-process server has no data, so it lists no database "shop"
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        AppWindow window = mainWindow();
        MongoConnection connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        List<String> commands = new ArrayList<>();
        List<String> dialogs = new ArrayList<>();
        Listener shown = closingInto(dialogs);
        try {
            window.openMapReduce(window.tabFolder, connection, "shop", "orders", null, null, null);
            MapReduceTab tab = (MapReduceTab) window.tabFolder.getActiveItem().getControl();
            tab.mapReduceService = new MongoMapReduceService() {
                @Override
                public void executeMapReduce(MongoConnection c, String db, String collection, String map, String reduce,
                        Map options, MapReduceCallback callback) {
                    commands.add(buildCommand(collection, map, reduce, options).get("out").toString());
                }
            };
            ((OptionsPage) tab.findTab(OptionsPage.class)).setOutput(OutAction.REPLACE, "totals");
            // Every window that shows while the job starts is recorded, so an unexpected prompt
            // makes the test fail.
            Display.getDefault().addFilter(SWT.Show, shown);
            new TopLevelSelectionListener(tab).widgetSelected(null);

            assertEquals(List.of(), dialogs);
            // "db": "shop" is added even though the server lists no such database.
            assertEquals(List.of("{\"replace\": \"totals\", \"db\": \"shop\"}"), commands);
        } finally {
            Display.getDefault().removeFilter(SWT.Show, shown);
            connection.close();
            window.tabFolder.getActiveItem().dispose();
            server.shutdownNow();
        }
    }

    @Test
    void theResultsOfAJobShow() throws Exception {
        // answers mapReduce as MongoDB 3.6 does: inline results, or the collection written
        MongoServer server = new MongoServer(new MemoryBackend() {
            @Override
            public de.bwaldvogel.mongo.bson.Document handleCommand(Channel channel, String db, String command,
                    de.bwaldvogel.mongo.bson.Document query) {
                if (!command.equals("mapReduce")) {
                    return super.handleCommand(channel, db, command, query);
                }
                de.bwaldvogel.mongo.bson.Document out = (de.bwaldvogel.mongo.bson.Document) query.get("out");
                // Inline output gets one result document; any other output gets a result naming
                // the request's database and the collection "totals".
                de.bwaldvogel.mongo.bson.Document reply = out.containsKey("inline")
                    ? new de.bwaldvogel.mongo.bson.Document("results", List.of(new de.bwaldvogel.mongo.bson.Document("_id", "a").append("value", 2.0)))
                    : new de.bwaldvogel.mongo.bson.Document("result", new de.bwaldvogel.mongo.bson.Document("db", db).append("collection", "totals"));
                return reply.append("timeMillis", 7).append("counts", new de.bwaldvogel.mongo.bson.Document("input", 2)
                    .append("emit", 2).append("reduce", 1).append("output", 1)).append("ok", 1.0);
            }
        });
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            // The stored document is the one the replaced output's view must list.
            client.getDatabase("shop").getCollection("totals").insertOne(new Document("_id", "b").append("value", 3.0));
        }
        AppWindow window = mainWindow();
        MongoConnection connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        try {
            window.openMapReduce(window.tabFolder, connection, "shop", "orders", null, null, null);
            MapReduceTab tab = (MapReduceTab) window.tabFolder.getActiveItem().getControl();
            new TopLevelSelectionListener(tab).widgetSelected(null);
            // Returns the selected panel once its table view exists, which happens after inline
            // results arrive.
            JobPanel inline = (JobPanel) await(() -> tab.resultsTabFolder.getSelection() != null
                && ((JobPanel) tab.resultsTabFolder.getSelection().getControl()).tableView != null
                ? tab.resultsTabFolder.getSelection().getControl() : null);
            assertEquals(1, inline.tableView.getDocumentList().size());
            List<String> dialogs = new ArrayList<>();
            Listener shown = closingInto(dialogs);
            Display.getDefault().addFilter(SWT.Show, shown);
            // "Show details" opens a "Parameters" window, which the filter notes and closes.
            find(inline.tableView, "Show details").notifyListeners(SWT.Selection, new Event());
            // Removed before the second job so its windows are left open.
            Display.getDefault().removeFilter(SWT.Show, shown);
            assertEquals(List.of("Parameters"), dialogs);

            ((OptionsPage) tab.findTab(OptionsPage.class)).setOutput(OutAction.REPLACE, "totals");
            new TopLevelSelectionListener(tab).widgetSelected(null);
            // The second job gets a new panel, different from the inline one, that has a documents
            // view.
            JobPanel replaced = (JobPanel) await(() -> tab.resultsTabFolder.getSelection().getControl() != inline
                && ((JobPanel) tab.resultsTabFolder.getSelection().getControl()).docsView != null
                ? tab.resultsTabFolder.getSelection().getControl() : null);
            assertNotNull(find(replaced.docsView, "Show details"));
            // Only the one document stored in "totals" is listed.
            await(() -> replaced.docsView.getDocumentList() != null && replaced.docsView.getDocumentList().size() == 1 ? 1 : null);
        } finally {
            connection.close();
            window.tabFolder.getActiveItem().dispose();
            server.shutdownNow();
        }
    }

    /**
     * Like pumpUntil, but it fails with "timed out" when the supplier still returns null. The
     * supplier is called several times, so it must have no side effects.
     */
    private static Object await(Supplier<Object> found) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        while (found.get() == null && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        assertNotNull(found.get(), "timed out");
        return found.get();
    }

    /**
     * The first Button in depth-first order whose text equals the given text, or null if there is
     * none.
     */
    private static Button find(Control control, String text) {
        if (control instanceof Button && text.equals(((Button) control).getText())) {
            return (Button) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Button found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
