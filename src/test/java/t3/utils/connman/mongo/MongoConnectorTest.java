package t3.utils.connman.mongo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.MongoConnectionInfo;

/**
 * Connecting through a connection read from a URI, and listing the server's databases.
 */
class MongoConnectorTest {

    private MongoServer server;
    private String uri;

    @BeforeEach
    void startServer() {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        uri = "mongodb://127.0.0.1:" + address.getPort();
        MongoClient client = new MongoClient("127.0.0.1", address.getPort());
        // MongoDB creates a database only on its first write, so a document is inserted to make
        // "shop" appear in the list.
        client.getDatabase("shop").getCollection("orders").insertOne(new org.bson.Document("n", 1));
        // This client is closed before the test, so the listing goes only through the connector's
        // connection.
        client.close();
    }

    @AfterEach
    void stopServer() {
        server.shutdownNow();
    }

    @Test
    void connectsAndListsDatabases() throws Exception {
        MongoConnectionInfo info = ConnectionUriUtils.parseUri(uri);
        MongoConnection connection = MongoConnector.getInstance().connect(info, null, null);
        try {
            List names = connection.getDatabaseNames();
            // The message lists the names found, so a failure shows what the server reported.
            assertTrue(names.contains("shop"), "databases: " + names);
        } finally {
            // The connection is closed even when the assertion fails, before the server is shut
            // down after the test.
            connection.close();
        }
    }
}
