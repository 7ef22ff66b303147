package t3.comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.commons.math3.util.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.ComparisonResult;
import app.comparison.FieldMatch;
import app.comparison.FieldMatchList;
import app.comparison.MatchType;
import app.comparison.RowDifference;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

class MongoComparisonTest {

    private MongoServer server;
    private MongoClient client;

    @BeforeEach
    void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, and the bound address gives it back.
        server.bind("127.0.0.1", 0);
        InetSocketAddress address = server.getLocalAddress();
        client = new MongoClient(new ServerAddress(address));
        DBCollection source = client.getDB("db").getCollection("source");
        DBCollection target = client.getDB("db").getCollection("target");
        source.insert(doc(1, "a", 10), doc(2, "b", 20), doc(3, "c", 30), doc(4, "d", 40));
        target.insert(doc(1, "a", 10), doc(2, "b", 21), doc(3, "c", 30), doc(5, "e", 50));
        // a second target document with key "c" makes "c" a multiple match when matching on name
        target.insert(doc(6, "c", 30));
    }

    @AfterEach
    void stop() {
        client.close();
        server.shutdown();
    }

    private static BasicDBObject doc(int id, String name, int value) {
        return new BasicDBObject("_id", id).append("name", name).append("value", value);
    }

    private ComparisonResult compare(boolean matchOnId, FieldMatchList matchFields, CompareMode mode, FieldMatchList ignored) {
        ComparisonConfig config = new ComparisonConfig(
            new CollectionConfig("db", "source", "{}", "{}"), new CollectionConfig("db", "target", "{}", "{}"),
            matchOnId, matchFields, mode, new FieldMatchList(), ignored);
        // Both collections are on the same server, so one client serves both sides.
        return new MongoComparison(null).compare(config, client, client);
    }

    @Test
    void pairsDocumentsOnIdAndSortsThemByOutcome() {
        ComparisonResult result = compare(true, null, CompareMode.ALL_FIELDS, null);
        assertEquals(4, result.getSourceReadCount());
        // Five, because the extra "c" document with _id 6 is counted.
        assertEquals(5, result.getTargetReadCount());
        assertEquals(2, result.getIdenticalCount());
        // Only _id 2 differs (20 vs 21). _id 1 and 3 are identical.
        assertEquals(Arrays.asList(new Pair<>(2, 2)), result.getDifferences());
        assertEquals(4, result.getSourceOnlyKeys().iterator().next());
        // Target _id 5 and 6 have no source counterpart, and _id 4 is the only source-only key.
        assertEquals(2, result.getTargetOnlyKeys().size());
        assertTrue(result.getMultipleMatches().isEmpty());
    }

    @Test
    void matchesOnFieldsWithIgnoredFieldsAndMultipleMatches() {
        FieldMatchList byName = new FieldMatchList(Arrays.asList(new FieldMatch("name", MatchType.ABSOLUTE_PATH)));
        FieldMatchList ignoreValueAndId = new FieldMatchList(Arrays.asList(
            new FieldMatch("value", MatchType.ANY_OCCURRENCE), new FieldMatch("_id", MatchType.ABSOLUTE_PATH)));
        // Matching on name with value and _id ignored: "b" differs only in value and counts as
        // identical, "d" is left source-only and "e" target-only.
        ComparisonResult result = compare(false, byName, CompareMode.IGNORE_FIELDS, ignoreValueAndId);
        // "a" and "b" are equal once value is ignored; "c" has two targets
        assertEquals(2, result.getIdenticalCount());
        assertTrue(result.getDifferences().isEmpty());
        RowDifference multiple = (RowDifference) result.getMultipleMatches().iterator().next();
        assertEquals("c", multiple.getValue("name"));
        // The target documents with _id 3 and 6.
        assertEquals(2, multiple.getOnlyTargetKeys().size());
        assertEquals(1, result.getSourceOnlyKeys().size());
        assertEquals(1, result.getTargetOnlyKeys().size());
    }
}
