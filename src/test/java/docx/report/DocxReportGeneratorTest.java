package docx.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.stats.histogram.AnalysisResult;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.model.DbNode;
import t3.model.SampleMode;
import t3.schema.analysis.query.QueryAnalysis;
import t3.schema.analysis.query.QueryListener;
import t3.utils.connman.mongo.MongoConnector;

/**
 * The documentation of a schema analysis is a Word document naming every analysed field.
 */
class DocxReportGeneratorTest {

    @Test
    void writesFieldsIntoWordDocument() throws Exception {
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            // A string, an array and an embedded object give the fields name, tags and addr.city.
            client.getDB("shop").getCollection("people").insert(new BasicDBObject("name", "ann").append("tags", Arrays.asList("a")).append("addr", new BasicDBObject("city", "x")));
        }
        MongoConnection connection = MongoConnector.getInstance().connect(ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        try {
            CompletableFuture<AnalysisResult> done = new CompletableFuture<>();
            // Abort and error complete the future exceptionally, so join() below rethrows them
            // instead of returning.
            new QueryAnalysis(DbNode.connectedTable(connection, false, "shop", "people"), "{}", "{}", SampleMode.ALL_DOCS, 100, false, new QueryListener() {
                @Override public void onComplete(AnalysisResult node) { done.complete(node); }
                @Override public void onAborted(AnalysisResult node, String message) { done.completeExceptionally(new AssertionError(message)); }
                @Override public void onError(AnalysisResult node, String message, Throwable t) { done.completeExceptionally(t); }
            }).run();
            File dest = Files.createTempDirectory("docx").resolve("people.docx").toFile();
            Display display = Display.getDefault();
            CompletableFuture written = new DocxReportGenerator(done.join()).generateAsync(dest, text -> { });
            // The display's event loop keeps running while waiting, rather than blocking the UI
            // thread on join().
            while (!written.isDone())
                if (!display.readAndDispatch()) display.sleep();
            // This rethrows a failure of the generation.
            written.join();
            try (ZipFile zip = new ZipFile(dest)) {
                // word/document.xml is the main body part of a Word document.
                String xml = IOUtils.toString(zip.getInputStream(zip.getEntry("word/document.xml")), "UTF-8");
                for (String field : new String[] {"name", "tags", "addr.city"})
                    assertTrue(xml.contains("w:anchor=\"Headline_") && xml.contains(">" + field + "</w:t>"), field);
                // No placeholder or template marker may remain in the body.
                assertTrue(!xml.contains("{{{") && !xml.contains("///"), "placeholders or template markers left");
                // substring(11, length - 4) strips "word/media/" and ".png", so
                // "word/media/chart_3.png" must be embedded as "chart_3".
                assertTrue(zip.stream().anyMatch(e -> e.getName().matches("word/media/chart_\\d+\\.png") && xml.contains("r:embed=\"" + e.getName().substring(11, e.getName().length() - 4) + "\"")), "no chart image");
            }
        } finally {
            connection.close();
            server.shutdownNow();
        }
    }
}
