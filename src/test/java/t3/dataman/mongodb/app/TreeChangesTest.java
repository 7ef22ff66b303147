package t3.dataman.mongodb.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONEncoder;
import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.task.FolderImportTask;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionUriUtils;
import app.utils.export.formatoptions.MongoToolOptions;
import app.utils.export.formatoptions.Namespace;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.QueryResultsPanel;
import t3.utils.async.Tasks;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.export.sqlimport.ExportConfig;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ServerVersion;

/**
 * Database and collection jobs of the connection tree, each run as its menu item starts it: the
 * tree shows what the server holds afterwards without a manual refresh.
 */
class TreeChangesTest {

    static {
        // Settings go under target/test-home, as in the other UI tests.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private MongoServer server;
    private MongoConnection connection;
    private AppWindow window;
    private AppController controller;
    private ConnectionNode node;

    @BeforeEach
    void openTree() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // bind() picks a free local port; the connection URIs below use it.
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            // The database "shop" starts with two collections, orders and stock, which the
            // statistics check counts.
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
            client.getDatabase("shop").getCollection("stock").insertOne(new Document("n", 1));
        }
        window = AppWindow.getInstance();
        // The main window is shared by the tests and made again only once it is disposed.
        if (window == null || window.getShell().isDisposed()) {
            AppSettings.loadOrCreate();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        controller = window.app;
        connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        node = new ConnectionNode(connection);
        // The node is added to the controller's list, and the tree refreshed, before any job runs.
        controller.connectionNodes.add(node);
        window.getConnectionTree().getViewer().refresh();
    }

    @AfterEach
    void close() {
        // Tests that refresh all connections replace node first, so this removes the current one.
        controller.connectionNodes.remove(node);
        connection.close();
        server.shutdownNow();
    }

    @Test
    void addedDatabaseShowsAndTakesACollection() throws Exception {
        Tasks.startAsync(new GetDatabaseTask(controller, connection, "fresh"), null,
            new AddDatabaseNodeCallback(controller, node, "fresh"));
        pumpUntil(() -> node.getDatabase("fresh") != null);
        DatabaseNode fresh = node.getDatabase("fresh");
        assertNotNull(fresh);
        // The new database sits in name order, before shop.
        assertEquals(List.of("fresh", "shop"), node.getDatabases().stream().map(d -> ((DatabaseNode) d).getName()).toList());

        Tasks.startAsync(new CreateCollectionTask(controller, connection, fresh, "items", new BasicDBObject()), null,
            new CreateCollectionCallbackTask(controller, fresh, "items"));
        pumpUntil(() -> fresh.getCollection("items") != null);
        assertNotNull(fresh.getCollection("items"));
    }

    @Test
    void renamedAddedAndDroppedShowAtOnce() throws Exception {
        DatabaseNode shop = node.getDatabase("shop");
        connection.getCollectionNamesAsync("shop", false).get();
        shop.invalidate();

        Tasks.startAsync(new RenameCollectionTask(controller, connection, shop, shop.getCollection("orders"), "sales"), null,
            new RenameCollectionCallback(controller, shop.getCollection("orders"), "sales"));
        pumpUntil(() -> shop.getCollection("sales") != null);
        assertNull(shop.getCollection("orders"));
        assertNotNull(shop.getCollection("sales"));

        Tasks.startAsync(new CreateGridFsBucketTask(controller, connection, shop, "files"), null,
            new CreateGridFsBucketCallback(controller, shop, "files"));
        pumpUntil(() -> shop.getBucket("files") != null);
        assertNotNull(shop.getBucket("files"));

        List stock = List.of(shop.getCollection("stock"));
        // The drop removes exactly one child, stock, from this count.
        int before = shop.getCollectionsNode().getChildCount();
        controller.startDropCollections(stock);
        pumpUntil(() -> shop.getCollectionsNode().getChildCount() < before);
        assertEquals(before - 1, shop.getCollectionsNode().getChildCount());
    }

    @Test
    void droppedDatabasesStayGoneAfterAddDatabase() throws Exception {
        List dropped = new ArrayList();
        Tasks.startAsync(new DropDatabasesTask(controller, List.of(node.getDatabase("shop")), dropped), null,
            new DropDatabasesCallback(controller, dropped));
        // dropped is filled by the task, so a non-empty list means the drop has run.
        pumpUntil(() -> !dropped.isEmpty());
        Tasks.startAsync(new GetDatabaseTask(controller, connection, "fresh"), null,
            new AddDatabaseNodeCallback(controller, node, "fresh"));
        pumpUntil(() -> node.getDatabase("fresh") != null);
        // Adding a database must not bring the dropped shop back into the tree.
        assertEquals(List.of("fresh"), node.getDatabases().stream().map(d -> ((DatabaseNode) d).getName()).toList());
    }

    @Test
    void openTabQueriesAndStatisticsReadAfterRefreshAll() throws Exception {
        window.openCollectionView(connection, "shop", "orders");
        QueryResultsPanel panel = (QueryResultsPanel) window.tabFolder.getActiveItem().getControl();
        pumpUntil(() -> panel.getDocumentList() != null && panel.getDocumentList().size() == 1);
        // refreshAll puts a new connection node at the same index, so the index is kept to find
        // it.
        int i = controller.connectionNodes.indexOf(node);
        controller.refreshAll();
        pumpUntil(() -> controller.connectionNodes.get(i) != node);
        // Reassigned so that close removes the node now in the list.
        node = (ConnectionNode) controller.connectionNodes.get(i);
        // the database's hover text reads the statistics through the refreshed connection
        String[] hover = new String[1];
        node.getDatabase("shop").fetchDetails(text -> hover[0] = (String) text, false);
        pumpUntil(() -> hover[0] != null);
        // Two collections: orders and stock.
        assertTrue(hover[0].contains("Collections: 2"), hover[0]);
        try (MongoClient client = new MongoClient("127.0.0.1", server.getLocalAddress().getPort())) {
            // A second document is written past the app, so only a fresh query can show 2.
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 2));
        }
        // a failed query shows its error; the dialog is closed so the test goes on
        Runnable closeDialogs = new Runnable() {
            public void run() {
                for (Shell shell : Display.getDefault().getShells()) {
                    if (shell != window.getShell() && shell.isVisible()) {
                        shell.close();
                    }
                }
                // The closer re-arms itself every 100 ms until it is cancelled.
                Display.getDefault().timerExec(100, this);
            }
        };
        Display.getDefault().timerExec(100, closeDialogs);
        try {
            panel.runQuery();
            pumpUntil(() -> panel.getDocumentList().size() == 2);
            assertEquals(2, panel.getDocumentList().size());
            window.tabFolder.getActiveItem().dispose();
        } finally {
            // A delay of -1 cancels the timer, so the closer does not keep running into later
            // tests.
            Display.getDefault().timerExec(-1, closeDialogs);
        }
    }

    @Test
    void restoredDatabaseShowsWhenTheRestoreEnds(@TempDir Path dump) throws Exception {
        // a dump folder of the database "fresh", which the server lacks, restored as a saved task
        Files.createDirectories(dump.resolve("fresh"));
        // One BSON document, { n: 1 }, as the dump of fresh.items.
        Files.write(dump.resolve("fresh/items.bson"), new BasicBSONEncoder().encode(new BasicDBObject("n", 1)));
        // mongorestore runs as the stub executable under stubs/bin.
        AppSettings.getInstance().setToolExecutableAndSource(Executable.userSpecified("mongorestore",
            new File("stubs/bin/mongorestore").getAbsolutePath(), ServerVersion.AUTO), true);
        // The task names the connection only by id, so it is written to the store first.
        ConnectionManager.getInstance().getStore().writeConnections(new ArrayList<>(List.of(connection.getConnectionInfo())));
        FolderImportTask task = new FolderImportTask("restore", connection.getConnectionId());
        task.setUnits(List.of(new ExportConfig(dump, new MongoToolOptions(new ArrayList<>()),
            List.of(new Namespace("fresh", "items", "fresh", "items")))));
        int i = controller.connectionNodes.indexOf(node);
        window.runImportTask(task);
        // The restore ends by replacing the connection node at the same index, which then shows
        // fresh.
        pumpUntil(() -> ((ConnectionNode) controller.connectionNodes.get(i)).getDatabase("fresh") != null);
        node = (ConnectionNode) controller.connectionNodes.get(i);
        assertNotNull(node.getDatabase("fresh"));
    }

    /**
     * Dispatches UI events on this thread until done holds or 10 s pass, sleeping 10 ms when idle;
     * a timeout is not a failure here, the assertions after it report it.
     */
    private static void pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
