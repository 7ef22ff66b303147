package t3.compare.core.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.DocPairRetriever;
import app.comparison.FieldMatchList;
import app.export.wizard.CsvExportOptions;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.comparison.MongoComparison;
import t3.diff.DiffResult;
import t3.utils.connman.mongo.MongoConnector;

/**
 * The differences of a comparison exported as CSV, with the values of both sides of each pair.
 */
class ComparisonExporterTest {

    @Test
    void writesEachDifferenceWithBothSides(@TempDir Path dir) throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            DBCollection source = client.getDB("db").getCollection("source");
            DBCollection target = client.getDB("db").getCollection("target");
            // Against the target below, _id 1 is equal, 2 differs in value (20 vs 21), 3 exists
            // only in source and 5 exists only in target.
            source.insert(doc(1, 10), doc(2, 20), doc(3, 30));
            target.insert(doc(1, 10), doc(2, 21), doc(5, 50));
            MongoConnection connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
            ComparisonConfig config = new ComparisonConfig(new CollectionConfig("db", "source", "{}", "{}"),
                new CollectionConfig("db", "target", "{}", "{}"), true, null, CompareMode.ALL_FIELDS, new FieldMatchList(), null);
            // Both collections are on the one server, so the one client serves both sides.
            DiffResult differences = new DiffResult(new MongoComparison(null).compare(config, client, client));
            differences.load();

            // Each listed field gets a source column and a target column after the two _id
            // columns.
            CsvExportOptions options = new CsvExportOptions(List.of("value"));
            options.toClipboard = false;
            // The assertion reads this file back from the temporary directory.
            options.path = dir.resolve("differences.csv").toString();
            new ComparisonExporter(new DocPairRetriever(differences.sortedEntries(), connection, connection, new FieldMatchList(), config),
                "source", "target", options).run();
            connection.close();
        } finally {
            server.shutdownNow();
        }

        // Pair 1 is identical and gets no row. The other pairs follow in the order differing, no
        // target match, no source match, and the side without a document gets empty cells.
        assertEquals(List.of("Source: source,Target: target", "Difference,Source _id,Target _id,Source value,Target value",
            "Differing,2,2,20,21", "No target match,3,,30,", "No source match,,5,,50"),
            Files.readAllLines(dir.resolve("differences.csv")));
    }

    private static BasicDBObject doc(int id, int value) {
        return new BasicDBObject("_id", id).append("value", value);
    }
}
