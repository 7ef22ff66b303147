package app.sync.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.compare.ui.ComparisonResultTab;
import app.compare.ui.ComparisonSet;
import app.compare.ui.ComparisonTaskRunner;
import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import app.comparison.FieldMatchList;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.docloc.CopyDirection;

/**
 * Compares two collections in a result tab and synchronizes all differences from source to
 * target, as the "Sync all" button does after its dialog is confirmed.
 */
class SyncAllItemsTest {

    /**
     * A fresh in-memory server for each test, so no data carries over from one test to the next.
     */
    private MongoServer server;
    private MongoClient client;
    private Display display;
    private Shell shell;
    private final List<MongoConnection> connections = new ArrayList<>();

    @BeforeEach
    void start() {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        DBCollection source = client.getDB("db").getCollection("source");
        DBCollection target = client.getDB("db").getCollection("target");
        // With source 1:10, 2:20, 3:30 and target 1:10, 2:21, 5:50, a full sync must update 2,
        // insert 3 and remove 5.
        source.insert(doc(1, 10), doc(2, 20), doc(3, 30));
        target.insert(doc(1, 10), doc(2, 21), doc(5, 50));
        display = Display.getDefault();
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(1000, 700);
    }

    @AfterEach
    void stop() {
        // Shut down in this order: the UI first, then the connections, then the client, and the
        // server they use last.
        shell.dispose();
        connections.forEach(MongoConnection::close);
        client.close();
        server.shutdownNow();
    }

    private static BasicDBObject doc(int id, int value) {
        return new BasicDBObject("_id", id).append("value", value);
    }

    private MongoConnection connect() throws Exception {
        MongoConnectionInfo info = ConnectionUriUtils.parseUri("mongodb://" + server.getLocalAddress().getHostString() + ":" + server.getLocalAddress().getPort());
        MongoConnection connection = MongoConnector.getInstance().connect(info, null, null);
        // Recorded so that stop closes every connection a test opened.
        connections.add(connection);
        return connection;
    }

    /**
     * Gives up after 20 seconds without failing; the assertions that follow report the failure.
     */
    private void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // Sleeps only when no event was waiting, so the loop does not spin on an idle
                // display.
                Thread.sleep(10);
            }
        }
    }

    private static SyncViewContainer find(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (child instanceof SyncViewContainer) {
                return (SyncViewContainer) child;
            }
            // Searches nested composites depth-first and returns the first sync view found.
            if (child instanceof Composite && find((Composite) child) != null) {
                return find((Composite) child);
            }
        }
        return null;
    }

    private List<DBObject> documents(String collection) {
        // Sorted by _id, so equal collections also compare equal as lists.
        return client.getDB("db").getCollection(collection).find().sort(new BasicDBObject("_id", 1)).toArray();
    }

    @Test
    void synchronizesAllDifferencesToTheTarget() throws Exception {
        ComparisonConfig config = new ComparisonConfig(new CollectionConfig("db", "source", "{}", "{}"),
            new CollectionConfig("db", "target", "{}", "{}"), true, null, CompareMode.ALL_FIELDS, new FieldMatchList(), null);
        // The runner does nothing, so only the tab itself works on the two collections.
        new ComparisonResultTab(shell, config, "run", connect(), connect(), new ComparisonTaskRunner() {
            @Override public void startComparison(MongoConnection s, MongoConnection t, ComparisonSet set) { }
            @Override public void startComparisonWithOptions(MongoConnection s, MongoConnection t, ComparisonSet set, boolean show, String prefix, LocalDateTime created) { }
            @Override public void cancel() { }
        });
        shell.open();
        // Waits until the view has loaded all 3 source documents and is idle, because syncing
        // earlier could miss documents.
        pumpUntil(() -> find(shell) != null && find(shell).sourceDocuments.size() == 3 && !find(shell).isBusy());
        SyncViewContainer view = find(shell);
        assertEquals(3, view.sourceDocuments.size());

        // confirms the dialog that asks what to synchronize, with its defaults
        display.timerExec(500, () -> {
            for (Shell dialog : display.getShells()) {
                if ("Synchronize Documents".equals(dialog.getText())) {
                    dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                }
            }
        });
        view.syncAllItems(CopyDirection.SOURCE);
        // A target equal to the source means 2 was updated, 3 inserted and 5 removed.
        pumpUntil(() -> documents("target").equals(documents("source")));

        assertEquals(documents("source"), documents("target"));
        // The source must be unchanged after the sync.
        assertEquals(3, documents("source").size());
    }
}
