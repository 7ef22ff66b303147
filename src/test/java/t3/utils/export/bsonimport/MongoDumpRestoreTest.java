package t3.utils.export.bsonimport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.mongo.tools.MongoDump;
import app.mongo.tools.MongoRestore;
import app.task.BsonImportTask;
import app.task.FolderImportTask;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.export.ExportEvent;
import app.utils.export.OutputFormat;
import app.utils.export.ExportJob;
import app.utils.export.PathExportDestination;
import app.utils.export.formatoptions.BsonExportOptions;
import app.utils.export.formatoptions.MongoToolOptions;
import app.utils.export.formatoptions.Namespace;
import t3.dataman.actions.AppWindow;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.docsview.editors.BsonEditorFactory;
import t3.utils.docsview.mongo.DocsViewControllerMongo;
import t3.utils.export.sqlimport.ExportConfig;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationState;
import t3.utils.operations.OperationTracker;
import t3.utils.settings.AppSettings;

/**
 * mongodump of a database that the tree has not listed yet, then the import of that folder into
 * another database from its tab, saved as a task and run, through the stand-ins in stubs/bin
 * against mongo-java-server.
 */
class MongoDumpRestoreTest {

    static {
        // This runs when the class loads, before AppSettings.loadOrCreate below, so the home
        // directory seen here is target/test-home. The check leaves an already redirected home as
        // it is.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    @TempDir
    Path dump;

    @Test
    void dumpsADatabaseAndRestoresTheSavedFolderImportIntoAnother() throws Exception {
        // Settings are loaded before the export, the window and the tasks are created.
        AppSettings.loadOrCreate();
        // The server is started here, not in a setup method, and the finally block shuts it down.
        MongoServer server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        MongoClient client = new MongoClient("127.0.0.1", address.getPort());
        List<Document> docs = List.of(new Document("_id", 1).append("n", 1), new Document("_id", 2).append("n", 2));
        client.getDatabase("shop").getCollection("orders").insertMany(docs);
        MongoConnection connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        DocsViewControllerMongo controller = new DocsViewControllerMongo(new BsonEditorFactory());
        try {
            BackgroundOperation export = new OperationTracker().createTarget(null, null, null, null, "Export", 0);
            // The export covers the whole "shop" database in BSON folder form, written into the
            // temporary directory by the mongodump found at tool("mongodump").
            controller.startExportJob(connection, new ExportJob(new BsonExportOptions(List.of()), OutputFormat.BSON_FOLDER,
                    false, "shop", null, ExportEvent.DATABASES, PathExportDestination.of(dump), false, 0, 0, false, false,
                    null, List.of(), null), MongoDump.createFromPath(tool("mongodump")), export);
            // The wait also ends on ERROR, so a failed dump is reported at once instead of after
            // 30 seconds.
            waitFor(() -> export.getState() == OperationState.DONE || export.getState() == OperationState.ERROR);
            assertEquals(OperationState.DONE, export.getState());

            // the tab of a saved import of shop.orders as copy.orders, saved again and loaded
            FolderImportTask saved = new FolderImportTask("restore");
            saved.setSourceFolder(dump.toString());
            saved.setUnits(List.of(new ExportConfig(dump, new MongoToolOptions(new ArrayList<>()),
                    List.of(new Namespace("shop", "orders", "copy", "orders")))));
            BsonImportPanel panel = AppWindow.create(Display.getDefault()).openFolderImportTab(saved);
            // The task that runs is a copy of the one the tab builds from the saved import.
            BsonImportTask task = (BsonImportTask) panel.createTask("restore").copy();

            MongoRestore restore = MongoRestore.createFromPath(tool("mongorestore"));
            OperationTracker tracker = new OperationTracker();
            // The supplier hands out the same MongoRestore instance each time it is asked.
            controller.runMongoRestore(connection.getConnectionInfo(), () -> restore, tracker,
                    tracker.createTarget(null, null, null, null, "Import", 0), task);
            MongoCollection<Document> copy = client.getDatabase("copy").getCollection("orders");
            // The restore finishes in the background. The wait ends once both documents are in
            // copy.orders.
            waitFor(() -> copy.countDocuments() == 2);
            // Both documents must come back whole, with their _id and n values.
            assertEquals(docs, copy.find().into(new ArrayList<>()));
        } finally {
            connection.close();
            client.close();
            server.shutdownNow();
        }
    }

    private static String tool(String name) {
        // The path is resolved against the working directory, so the test must run from the
        // project root.
        return new File("stubs/bin/" + name).getAbsolutePath();
    }

    /** Runs the UI loop until the condition holds, for 30 seconds at most. */
    private static void waitFor(BooleanSupplier condition) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + 30000;
        // Returns quietly on timeout, so the assertions that follow report the failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
