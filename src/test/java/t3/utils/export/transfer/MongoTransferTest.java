package t3.utils.export.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.document.DocumentNode;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.OutputFormat;
import app.utils.export.SqlColumnMapping;
import app.utils.export.formatoptions.JsonOptions;
import app.utils.export.formatoptions.SqlOptions;
import app.veltavio.schema.SqlType;
import t3.utils.aj.query.FindQuery;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.dataset.source.QueryReader;
import t3.utils.export.sink.FileSink;
import t3.utils.jobs.JobFactory;
import t3.utils.r.DocumentConverter;
import t3.utils.writer.CollectionExporter;
import t3.utils.writer.StreamingSink;
import t3.utils.writer.format.JsonWriter;
import t3.utils.writer.format.SqlWriter;

/**
 * Exports and imports against an in-process server, the way the export wizard and the import tabs
 * join the readers, writers and sinks.
 */
class MongoTransferTest {

    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;

    @BeforeEach
    void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        // Document 1 has a date and an integer qty. Document 2 has no date and a fractional qty,
        // so the round trips cover mixed types and missing fields.
        orders().insertOne(Document.parse("{_id: 1, name: 'a', qty: 1, when: {$date: '2020-01-02T00:00:00Z'}}"));
        orders().insertOne(Document.parse("{_id: 2, name: 'b', qty: 2.5}"));
        connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
    }

    @AfterEach
    void stop() {
        connection.close();
        client.close();
        server.shutdownNow();
    }

    private MongoCollection<Document> orders() {
        return client.getDatabase("shop").getCollection("orders");
    }

    private List<Document> all(String collection) {
        return client.getDatabase("shop").getCollection(collection).find().into(new ArrayList<>());
    }

    private QueryReader readOrders() {
        return new QueryReader(connection, FindQuery.forConnection(connection, "shop", "orders"), true, false);
    }

    private static void runOk(ExportRunner runner) {
        // This reuses the recorder of TransferJobsTest. The message supplier is evaluated only
        // when the run did not succeed.
        TransferJobsTest.Outcome outcome = new TransferJobsTest.Outcome();
        runner.setTaskListener(outcome);
        runner.run();
        assertEquals("success", outcome.ended.get(), () -> String.valueOf(outcome.error));
    }

    @Test
    void jsonExportImportsBackUnchanged(@TempDir Path dir) {
        Path file = dir.resolve("orders.json");
        runOk(new ExportRunner(readOrders(), new StreamingSink(new JsonWriter(OutputFormat.JSON_MONGO_SHELL,
                new JsonOptions(OutputFormat.JSON_MONGO_SHELL)), new FileSink(file.toString()))));

        // "copy" starts empty, so no _id clashes, and the imported documents keep their ids, which
        // the comparison below requires.
        runOk(JobFactory.create(file, connection, "shop", "copy", DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH));

        // Equality covers every field, including _id and the date of document 1.
        assertEquals(all("orders"), all("copy"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void sqlExportWritesOneTypedInsertPerDocument(@TempDir Path dir) throws Exception {
        SqlOptions options = new SqlOptions();
        options.tableName = "orders";
        // The selected fields are taken from a sample with the same fields as the stored orders.
        // "when" is left out of the selection.
        for (Object field : DocumentConverter.toDocument(BasicDBObject.parse("{_id: 1, name: 'a', qty: 1}"), "").getFields()) {
            options.selectedFields.add((DocumentNode) field);
        }
        options.setFieldMapping("_id", new SqlColumnMapping("_id", SqlType.INT32));
        options.setFieldMapping("name", new SqlColumnMapping("name", SqlType.TEXT));
        // qty is mapped to DOUBLE, so the integer 1 is written as 1.0.
        options.setFieldMapping("qty", new SqlColumnMapping("qty", SqlType.DOUBLE));
        Path file = dir.resolve("orders.sql");

        runOk(new ExportRunner(readOrders(), new StreamingSink(new SqlWriter("shop.orders", options), new FileSink(file.toString()))));

        String script = Files.readString(file);
        assertTrue(script.contains("CREATE TABLE"), script);
        // Each document becomes its own tuple, with the values in the order _id, name, qty.
        assertTrue(script.contains("(1, 'a', 1.0)") && script.contains("(2, 'b', 2.5)"), script);
    }

    @Test
    void collectionExportKeepsOrReplacesClashingIds() {
        MongoCollection<Document> target = client.getDatabase("shop").getCollection("target");
        // _id 1 already exists in the target, so the first document of the export clashes.
        target.insertOne(Document.parse("{_id: 1, name: 'old'}"));

        // SKIP keeps the stored "old" document and adds only _id 2, giving 2 documents.
        runOk(new ExportRunner(readOrders(), new CollectionExporter(connection, "shop", "target", DocumentInsertionMode.SKIP)));
        assertEquals("old", target.find(new Document("_id", 1)).first().get("name"));
        assertEquals(2, target.countDocuments());

        // OVERWRITE_EXISTING replaces _id 1 with the exported one. The count stays at 2.
        runOk(new ExportRunner(readOrders(), new CollectionExporter(connection, "shop", "target", DocumentInsertionMode.OVERWRITE_EXISTING)));
        assertEquals("a", target.find(new Document("_id", 1)).first().get("name"));
        assertEquals(2, target.countDocuments());
    }
}
