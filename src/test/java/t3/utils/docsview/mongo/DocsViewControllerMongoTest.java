/*
 * Runs the documents-view controller against an in-memory MongoDB server that is started fresh for
 * each test and seeded with two orders documents whose n equals their _id. Each test drives a
 * controller call through either a callback that completes a CompletableFuture or a
 * BackgroundOperation that awaitDone polls while pumping the SWT display. It then reads the
 * collection back through a separate plain client to check what was stored. The controller's
 * connection comes from MongoConnector on the same port as that client, and stop closes it before
 * the client and the server.
 */
package t3.utils.docsview.mongo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.TriConsumer;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.docsview.DocumentScope;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.docsview.editors.BsonEditorFactory;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationState;
import t3.utils.operations.OperationTracker;
import t3.utils.r.DocumentConverter;

/**
 * Inserting, deleting and editing documents through the controller of the documents views.
 */
class DocsViewControllerMongoTest {

    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;
    /**
     * JUnit Jupiter creates a new test instance per test method by default, so each test gets its
     * own controller built with a BsonEditorFactory.
     */
    private final DocsViewControllerMongo controller = new DocsViewControllerMongo(new BsonEditorFactory());

    @BeforeEach
    void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // The port the server reports after binding is the one both the checking client and the
        // controller's connection use.
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        // Seed data is _id 1 with n 1 and _id 2 with n 2, and the edit, rename and delete
        // assertions depend on these values and on the count of two.
        orders().insertMany(Arrays.asList(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2)));
        connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
    }

    @AfterEach
    void stop() {
        // Shutdown runs in reverse order of setup: the connection under test first, then the
        // checking client, then the server.
        connection.close();
        client.close();
        server.shutdownNow();
    }

    private MongoCollection<Document> orders() {
        return client.getDatabase("shop").getCollection("orders");
    }

    @Test
    void insertsWithNewIdAndDeletes() throws Exception {
        CompletableFuture<RootDocument> inserted = new CompletableFuture<>();
        // The cast fixes the lambda's type, and an error completes the future with null, so the
        // test fails at once on doc instead of waiting out the timeout.
        controller.insertFromJson(connection, "shop", "orders", "{name: \"pen\"}",
                (BiConsumer<Throwable, RootDocument>) (error, doc) -> inserted.complete(error == null ? doc : null));
        RootDocument doc = inserted.get(10, TimeUnit.SECONDS);
        // The JSON carries no _id, so the stored document must have received a generated ObjectId.
        assertTrue(doc.getIdValue() instanceof ObjectId);
        assertEquals("pen", orders().find(new Document("_id", doc.getIdValue())).first().get("name"));

        CompletableFuture<Throwable> deleted = new CompletableFuture<>();
        assertTrue(controller.deleteDocument(connection, "shop", "orders", doc, deleted::complete));
        // A null completion means the delete reported no error, and the count confirms that only
        // the two seeded documents remain.
        assertNull(deleted.get(10, TimeUnit.SECONDS));
        assertEquals(2, orders().countDocuments());
    }

    @Test
    void editsValueInOneOrAllDocuments() {
        // Mirrors the stored document with _id 1, so the controller can address it by that id.
        RootDocument first = DocumentConverter.toDocument(new BasicDBObject("_id", 1).append("n", 1), "");
        // CURRENT_DOCUMENT changes only _id 1, which is why _id 2 must still hold n 2 afterwards.
        edit(first, 10, DocumentScope.CURRENT_DOCUMENT);
        assertEquals(10, orders().find(new Document("_id", 1)).first().get("n"));
        assertEquals(2, orders().find(new Document("_id", 2)).first().get("n"));

        // ALL_DOCUMENTS writes 7 into both seeded documents, so two documents match n 7.
        edit(first, 7, DocumentScope.ALL_DOCUMENTS);
        assertEquals(2, orders().countDocuments(new Document("n", 7)));
    }

    @Test
    void renamesFieldOnlyInTheResultSetOfAnAndQuery() {
        RootDocument first = DocumentConverter.toDocument(new BasicDBObject("_id", 1).append("n", 1), "");
        // The operation object is what awaitDone polls, and its state signals when the rename has
        // finished.
        BackgroundOperation operation = new OperationTracker().createTarget(null, null, null, null, "Rename Field", 0);
        // With RESULT_SET, the rename applies only to documents matching the $and query, so _id 1
        // gets field m holding the old value 1, while _id 2 keeps n.
        assertTrue(controller.renameField(connection, "shop", "orders", operation, first.getChild("n"), "{$and: [{_id: 1}]}", "m",
                DocumentScope.RESULT_SET));
        awaitDone(operation);
        assertEquals(1, orders().find(new Document("_id", 1)).first().get("m"));
        assertEquals(2, orders().find(new Document("_id", 2)).first().get("n"));
    }

    @Test
    void removingArrayElementsKeepsTheArraysOtherNulls() throws Exception {
        // The stored array starts with a null, so each removal can be checked for keeping that
        // null.
        orders().insertOne(new Document("_id", 3).append("a", Arrays.asList(null, 1, 2, 3)));
        BasicDBList stored = new BasicDBList();
        stored.addAll(Arrays.asList(null, 1, 2, 3));
        // Builds the in-memory array node from an equal BasicDBList, giving the controller the
        // elements it addresses by index.
        ArrayNode array = (ArrayNode) DocumentConverter.toDocument(new BasicDBObject("_id", 3).append("a", stored), "").getChild("a");
        BackgroundOperation operation = new OperationTracker().createTarget(null, null, null, null, "Remove Element", 0);
        // Removing index 1, which is value 1, must turn [null, 1, 2, 3] into [null, 2, 3] and
        // leave the leading null in place.
        assertTrue(controller.removeArrayElement(connection, "shop", "orders", operation, array, "1"));
        awaitDone(operation);
        assertEquals(Arrays.asList(null, 2, 3), orders().find(new Document("_id", 3)).first().get("a"));

        CompletableFuture<Object> removed = new CompletableFuture<>();
        // The callback completes with its error argument, so a null result means success; index 2
        // of the now stored [null, 2, 3] is value 3, leaving [null, 2].
        assertTrue(controller.removeSelection(connection, "shop", "orders", (TriConsumer) (error, docs, ids) -> removed.complete(error),
                null, Arrays.asList(array.getElementByIndex("2"))));
        assertNull(removed.get(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(null, 2), orders().find(new Document("_id", 3)).first().get("a"));
    }

    /** Edits field n as the value dialog does, and waits until the view would be told. */
    private void edit(RootDocument doc, Object value, DocumentScope scope) {
        BackgroundOperation operation = new OperationTracker().createTarget(null, null, null, null, "Edit Value", 0);
        // The empty query {} is passed, so which documents change is decided by the scope alone.
        assertTrue(controller.editValue(connection, "shop", "orders", operation, doc.getChild("n"), "{}", value, scope, false));
        awaitDone(operation);
        // awaitDone also returns when its time runs out, so this check is what fails a wait that
        // timed out.
        assertEquals(OperationState.DONE, operation.getState());
    }

    /** Runs the display until the operation is done, for up to 10 seconds. */
    private static void awaitDone(BackgroundOperation operation) {
        Display display = Display.getDefault();
        // Sets a 10000 ms deadline, after which the loop gives up even if the operation is not
        // DONE.
        long end = System.currentTimeMillis() + 10000;
        while (operation.getState() != OperationState.DONE && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no event is pending, and the 20 ms no-op timer
            // then ensures that sleep wakes soon to recheck the state even if no other event
            // arrives.
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
