package t3.utils.navigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.utils.connman.mongo.MongoConnector;

/**
 * The connection tree's nodes: a database lists its collections once their names are fetched.
 */
class NavigatorTreeTest {

    private MongoServer server;
    private MongoConnection connection;

    @BeforeEach
    void connect() throws Exception {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        // A separate driver client seeds the data and is closed before the application's own
        // connection opens.
        MongoClient client = new MongoClient("127.0.0.1", address.getPort());
        // This insert creates both the database and the collection in the in-memory backend.
        client.getDatabase("shop").getCollection("orders").insertOne(new org.bson.Document("n", 1));
        client.close();
        connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
    }

    /**
     * The connection is closed before the server it points at is shut down.
     */
    @AfterEach
    void stop() throws Exception {
        connection.close();
        server.shutdownNow();
    }

    @Test
    void databaseNodeLoadsCollections() throws Exception {
        DatabaseNode shop = new ConnectionNode(connection).getDatabase("shop");
        // Until the names are fetched, the folder only holds its loading placeholder.
        assertFalse(shop.hasCollections());
        // The name fetch must finish before invalidate(); otherwise the node would rebuild from
        // names not yet loaded.
        connection.getCollectionNamesAsync("shop", false).get();
        shop.invalidate();
        assertEquals("orders", ((CollectionNode) shop.getCollectionsNode().getChildren().get(0)).getName());
        // The placeholder is gone after the reload, leaving only the one collection.
        assertEquals(1, shop.getCollectionsNode().getChildCount());
    }
}
