package t3.schema.analysis.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.stats.collect.TopValues;
import app.stats.collect.ValueHistogram;
import app.stats.histogram.AnalysisResult;
import app.stats.histogram.ArrayNode;
import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import app.stats.histogram.FieldSummary;
import app.stats.histogram.HistogramBin;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.model.DbNode;
import t3.model.SampleMode;
import t3.schema.analysis.SchemaAnalyzer;
import t3.utils.connman.mongo.MongoConnector;

/**
 * Schema analysis of a collection: the field tree with types and frequencies, the value
 * statistics of the fields, and a result saved and opened again.
 */
class QueryAnalysisTest {

    private MongoServer server;
    private MongoConnection connection;

    @BeforeEach
    void start() throws Exception {
        // The port comes from the bound address, so the URI and the clients below never assume a
        // fixed port.
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            DBCollection people = client.getDB("shop").getCollection("people");
            // Four documents give exact shares: name is in three (0.75), age is a number in three
            // and a string in one, and tags is in two, as arrays of length 2 and 1.
            people.insert(new BasicDBObject("_id", 1).append("name", "ann").append("age", 30).append("tags", Arrays.asList("a", "b")));
            people.insert(new BasicDBObject("_id", 2).append("name", "bob").append("age", "forty"));
            people.insert(new BasicDBObject("_id", 3).append("name", "ann").append("age", 20).append("tags", Arrays.asList("a")));
            people.insert(new BasicDBObject("_id", 4).append("age", 50));
        }
        // The seeding client is already closed here, so the analysis reads only through the
        // program's own connection.
        connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
    }

    @AfterEach
    void stop() {
        connection.close();
        server.shutdownNow();
    }

    /**
     * Runs the analysis on the calling thread and turns the listener into a future. An abort or an
     * error completes it exceptionally, so join throws instead of returning a partial result.
     */
    private AnalysisResult analyze() {
        CompletableFuture<AnalysisResult> done = new CompletableFuture<>();
        new QueryAnalysis(DbNode.connectedTable(connection, false, "shop", "people"), "{}", "{}", SampleMode.ALL_DOCS, 100, false,
            new QueryListener() {
                @Override public void onComplete(AnalysisResult node) { done.complete(node); }
                @Override public void onAborted(AnalysisResult node, String message) { done.completeExceptionally(new AssertionError(message)); }
                @Override public void onError(AnalysisResult node, String message, Throwable t) { done.completeExceptionally(t); }
            }).run();
        // join wraps an exceptional completion in a CompletionException, so a failed analysis
        // fails the test with its cause attached.
        return done.join();
    }

    private static FieldNode field(AnalysisResult result, String name) {
        // The first type of the root is the Object summary of every document. Its elements are the
        // top-level fields. The method returns null for a name that no document has.
        DocItem object = result.root.getTypes().iterator().next();
        return (FieldNode) object.getElements().stream().filter(f -> name.equals(((FieldNode) f).getName())).findFirst().orElse(null);
    }

    private static Map<String, Double> typeShares(FieldNode field) {
        // toMap throws IllegalStateException on a repeated key, so this also checks that each type
        // name occurs once per field.
        return field.getTypes().stream().collect(Collectors.toMap(FieldSummary::getTypeName, FieldSummary::getProbability));
    }

    @Test
    void findsFieldTypesAndFrequencies() {
        AnalysisResult result = analyze();

        assertEquals(4, result.getDocumentCount());
        // name is missing from _id 4, so 3 of 4 documents gives 0.75.
        assertEquals(0.75, field(result, "name").getGlobalProbability(), 1e-9);
        // Shares are taken over the four documents holding age: 30, 20 and 50 are numbers (3/4),
        // and "forty" is a string (1/4).
        assertEquals(Map.of("Numeric", 0.75, "String", 0.25), typeShares(field(result, "age")));
        assertEquals(0.5, field(result, "tags").getGlobalProbability(), 1e-9);
        // elements are analysed by position: index 1 occurs in one of the two arrays
        ArrayNode tags = (ArrayNode) field(result, "tags").getTypes().iterator().next();
        // Index 0 is present in ["a","b"] and ["a"], giving 2. Index 1 is present only in
        // ["a","b"], giving 1.
        assertEquals(List.of(2L, 1L), tags.getElements().stream().map(FieldNode::getCount).collect(Collectors.toList()));
    }

    @Test
    void gathersValueStatistics() {
        AnalysisResult result = analyze();

        FieldSummary numbers = field(result, "age").forType(app.utils.document.FieldType.NUMBER);
        // get() throws NoSuchElementException when the number summary holds no histogram.
        ValueHistogram histogram = (ValueHistogram) numbers.streamChildren().filter(s -> s instanceof ValueHistogram).findFirst().get();
        // Only the numeric ages 20, 30 and 50 count, so the string "forty" affects neither the
        // bounds nor the hits.
        assertEquals(20, histogram.getMinValue(), 1e-9);
        assertEquals(50, histogram.getMaxValue(), 1e-9);
        // The bucket hits must add up to the 3 numeric values, whatever the bucket boundaries are.
        assertEquals(3, histogram.getBuckets().get().stream().mapToLong(b -> ((HistogramBin) b).hits).sum());

        TopValues names = (TopValues) field(result, "name").getTypes().iterator().next().streamChildren().findFirst().get();
        // "ann" is the name of two documents. Top values are counted as doubles.
        assertEquals(Map.entry("ann", 2d), names.getTopValues().get(0));
        // the statistics of an array count its elements
        TopValues elements = (TopValues) field(result, "tags").getTypes().iterator().next().streamChildren().findFirst().get();
        // "a" occurs once in each of the two arrays, giving 2, ahead of "b" with 1.
        assertEquals(Map.entry("a", 2d), elements.getTopValues().get(0));
    }

    @Test
    void savesAndOpensAResult(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        AnalysisResult result = analyze();
        SchemaAnalyzer controller = new SchemaAnalyzer(null);
        // The result is written to a file in the temporary directory, which JUnit deletes after
        // the test.
        controller.saveResults(result, dir.toString(), "people.3tse", null);
        assertTrue(Files.size(dir.resolve("people.3tse")) > 0);

        CompletableFuture<AnalysisResult> opened = new CompletableFuture<>();
        // The callback gets either a result or an error, and both end the future.
        controller.openResults(dir.toString(), "people.3tse", (back, error) -> {
            if (error != null) {
                opened.completeExceptionally(error);
            } else {
                opened.complete(back);
            }
        });
        // The timeout makes the test fail rather than hang if the callback is never called.
        AnalysisResult back = opened.get(20, TimeUnit.SECONDS);

        // The reopened result must keep the type shares of the analysed one.
        assertEquals(typeShares(field(result, "age")), typeShares(field(back, "age")));
        ArrayNode tags = (ArrayNode) field(back, "tags").getTypes().iterator().next();
        assertEquals("Array", tags.getTypeName());
        assertTrue(tags.isElementArray());
        assertEquals(2, tags.getElements().size());
        assertNotNull(field(back, "name"));
        // An absent name gives null, both here and before saving.
        assertNull(field(back, "missing"));
    }

    @Test
    void showsTheDocumentsOfTheDocumentsSummary() {
        AnalysisResult result = analyze();
        SchemaAnalyzer controller = new SchemaAnalyzer(null);
        List<String> queries = new ArrayList<>();
        controller.setQueryListener((res, query) -> queries.add(query));

        // the Object row below the collection stands for every analysed document
        controller.showFieldDetails(result, result.root.getTypes().iterator().next(), Optional.empty());
        // The Object row covers all documents, so the only query shown is the empty filter "{}".
        assertEquals(List.of("{}"), queries);
    }
}
