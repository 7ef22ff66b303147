package t3.dataman.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.dataman.actions.AppWindow;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.index.CollectionIndexes;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.settings.AppSettings;

/**
 * Index jobs of the connection tree: the index editor's build and re-create jobs, the editor
 * opened to modify an index, and a refreshed collection listing its indexes again.
 */
class IndexBuildTest {

    static {
        // Points user.home at target/test-home unless it already ends in test-home, so whatever
        // the program keeps under the home goes there.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;
    private AppWindow window;
    private ConnectionNode node;
    private CollectionNode orders;

    @BeforeEach
    void openTree() throws Exception {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        // One document makes the database and the collection exist, and provides the field n.
        client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
        // Set up only when no main window exists or it was disposed; every later test reuses it.
        window = AppWindow.getInstance();
        if (window == null || window.getShell().isDisposed()) {
            // one main window serves all tests, as in the program
            AppSettings.loadOrCreate();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        node = new ConnectionNode(connection);
        // the controller's own list of connection nodes, as it adds a new connection
        ((List) window.getConnectionTree().getViewer().getInput()).add(node);
        // The collection names are fetched and awaited before the database node is read.
        connection.getCollectionNamesAsync("shop", false).get();
        DatabaseNode shop = node.getDatabase("shop");
        shop.invalidate();
        orders = (CollectionNode) shop.getCollectionsNode().getChildren().get(0);
        window.getConnectionTree().getViewer().refresh();
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(orders), true);
        window.getConnectionTree().expandSelected();
        // Expanding the collection lists its indexes; every collection has the "_id_" index.
        pumpUntil(() -> orders.hasChild("_id_"));
    }

    @AfterEach
    void close() throws Exception {
        ((List) window.getConnectionTree().getViewer().getInput()).remove(node);
        connection.close();
        client.close();
        server.shutdownNow();
    }

    @Test
    void buildingAnIndexAddsItsNode() throws Exception {
        CollectionIndexes index = new CollectionIndexes();
        // A descending key on n takes the default name "n_-1".
        index.addKey("n", CollectionIndexes.DESCENDING);
        List<Object> built = new ArrayList<>();
        // Both callbacks add to built, so either one ends the wait; the assertion shows which
        // value arrived.
        window.appController.createIndex(connection, "shop", "orders", index, false, null,
            name -> built.add(name), built::add);
        pumpUntil(() -> !built.isEmpty());
        assertEquals(List.of("n_-1"), built);
        // The "_id_" index plus "n_-1".
        assertEquals(2, client.getDatabase("shop").getCollection("orders").listIndexes().into(new ArrayList<>()).size());
        assertTrue(orders.hasChild("n_-1"));
    }

    @Test
    void recreatingAnIndexKeepsItsNode() throws Exception {
        // The collection is kept expanded, so re-creating the index must leave its item in the
        // shown tree.
        window.getConnectionTree().getViewer().setExpandedState(orders, true);
        CollectionIndexes index = new CollectionIndexes();
        index.addKey("n", CollectionIndexes.DESCENDING);
        List<Object> built = new ArrayList<>();
        window.appController.createIndex(connection, "shop", "orders", index, false, null,
            name -> built.add(name), built::add);
        pumpUntil(() -> built.size() == 1);
        // true together with the existing name re-creates "n_-1", and the same name is reported a
        // second time.
        window.appController.createIndex(connection, "shop", "orders", index, true, "n_-1",
            name -> built.add(name), built::add);
        pumpUntil(() -> built.size() == 2);
        assertEquals(List.of("n_-1", "n_-1"), built);
        assertNotNull(window.getConnectionTree().getViewer().testFindItem(orders.getChild("n_-1")));
    }

    @Test
    void modifyIndexShowsItsDefinitionAndOffersTheCollectionsFields() throws Exception {
        window.openIndexTab(orders.getChild("_id_"));
        IndexEditor editor = newestEditor(window.getShell());
        // Waits both for the index's key row and for the sample document that offers the
        // collection's field n.
        pumpUntil(() -> editor.fieldsTable.getItemCount() == 1 && editor.pendingDocument.hasField("n"));
        assertEquals("_id", editor.fieldsTable.getItem(0).getText(0));
        assertTrue(editor.createButton.isEnabled());
        assertTrue(editor.pendingDocument.hasField("n"));
    }

    @Test
    void refreshedCollectionListsItsIndexesAgain() throws Exception {
        // Created outside the program under the default name "n_1", so only a refresh can show it.
        client.getDatabase("shop").getCollection("orders").createIndex(new Document("n", 1));
        window.getConnectionTree().refreshSelection();
        pumpUntil(() -> orders.hasChild("n_1"));
        assertTrue(orders.hasChild("n_1") && orders.hasChild("_id_"));
    }

    /**
     * The last IndexEditor in depth-first order of the children. A composite's subtree is searched
     * twice when it holds one.
     */
    private static IndexEditor newestEditor(Composite parent) {
        IndexEditor found = null;
        for (Control child : parent.getChildren()) {
            if (child instanceof IndexEditor) {
                found = (IndexEditor) child;
            } else if (child instanceof Composite && newestEditor((Composite) child) != null) {
                found = newestEditor((Composite) child);
            }
        }
        return found;
    }

    /**
     * Sleeps 10 ms while no event is pending. A timeout returns silently.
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
