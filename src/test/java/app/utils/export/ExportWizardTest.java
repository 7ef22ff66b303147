package app.utils.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.ExportRunner;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionUriUtils;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.docsview.editors.BsonEditorFactory;
import t3.utils.docsview.mongo.DocsViewControllerMongo;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.operations.BackgroundOperation;
import t3.utils.operations.OperationState;
import t3.utils.operations.OperationTracker;
import t3.utils.operations.OperationTreeView;
import t3.utils.settings.AppSettings;

/**
 * The export wizard of one collection, driven through its buttons as a user does.
 */
class ExportWizardTest {

    static {
        // This runs before AppSettings is read, so settings go under target/test-home unless the
        // home already ends in test-home.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;
    private Shell shell;

    @BeforeEach
    void start() throws Exception {
        AppSettings.loadOrCreate();
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 1).append("n", 7));
        connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        // The wizard dialog opens on this shell through setShellSupplier.
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void stop() {
        shell.dispose();
        connection.close();
        client.close();
        server.shutdownNow();
    }

    /**
     * Start Export waits for the overview page, and the export shows in the Operations panel
     * until it ends there.
     */
    @Test
    void exportsFromOverviewIntoOperationsPanel(@TempDir Path dir) {
        Path file = dir.resolve("orders.json");
        OperationTracker tracker = new OperationTracker();
        OperationTreeView view = new OperationTreeView(shell, tracker);
        tracker.setView(view);
        AtomicReference<BackgroundOperation> started = new AtomicReference<>();
        boolean[] canFinish = new boolean[2];
        Display display = Display.getDefault();
        AtomicReference<Exception> error = new AtomicReference<>();
        // This is queued before runExport opens the modal wizard. It then runs inside the dialog's
        // event loop, driving the wizard while runExport waits.
        display.asyncExec(() -> {
            // A JFace window stores itself as its shell's data.
            WizardDialog dialog = (WizardDialog) shell.getShells()[0].getData();
            ExportWizard wizard = (ExportWizard) dialog.getCurrentPage().getWizard();
            // The overview page alone must not allow finishing. This is asserted after runExport
            // returns.
            canFinish[0] = wizard.canFinish();
            // Button labels include the mnemonic "&". Two Next presses reach the JSON file page.
            press(dialog.getShell(), "&Next >");
            press(dialog.getShell(), "&Next >");
            wizard.jsonFilePage.setPath(file.toString());
            press(dialog.getShell(), "&Next >");
            canFinish[1] = wizard.canFinish();
            press(dialog.getShell(), "Start Export");
        });

        // The supplier puts the recorded error into the failure message.
        assertTrue(new ExportRunner(connection, "shop", "orders", new DocsViewControllerMongo(new BsonEditorFactory()), tracker)
                .setShellSupplier(() -> shell).setConnectionSupplier(ConnectionManager::getInstance).setUseLocalCursor(false)
                .setStartHandler(op -> started.set((BackgroundOperation) op)).setErrorHandler(e -> error.set((Exception) e)).runExport(),
                () -> String.valueOf(error.get()));
        // The export is listed in the Operations tree as soon as it starts.
        assertEquals(1, ((Tree) view.getChildren()[0]).getItemCount());
        // This polls for up to 10 seconds. The empty 20 ms timer wakes sleep() even when no events
        // arrive.
        long end = System.currentTimeMillis() + 10000;
        while (started.get().getState() != OperationState.DONE && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }

        assertFalse(canFinish[0]);
        assertTrue(canFinish[1]);
        assertEquals(OperationState.DONE, started.get().getState());
        assertTrue(Files.exists(file));
    }

    /** A collection that the export into another collection makes is exported with its database. */
    @Test
    void newTargetCollectionIsListedWithItsDatabase() {
        // the database's collections as the tree loaded them before the export
        connection.getCollectionNamesBlocking("shop", true, true);
        Display display = Display.getDefault();
        display.asyncExec(() -> {
            WizardDialog dialog = (WizardDialog) shell.getShells()[0].getData();
            ExportWizard wizard = (ExportWizard) dialog.getCurrentPage().getWizard();
            wizard.formatPage.selectValue(ExportFormat.COLLECTION);
            press(dialog.getShell(), "&Next >");
            ToCollectionPage page = wizard.collectionPage;
            // The shop node is invalidated so the tree reloads its collections rather than reusing
            // the list loaded before the export.
            page.onTargetSelected(connection);
            DatabaseNode shop = ((ConnectionNode) ((List<?>) page.treeViewer.getInput()).get(0)).getDatabase("shop");
            shop.invalidate();
            page.treeViewer.setSelection(new StructuredSelection(shop), true);
            // This is queued before createCollection opens its name dialog. It runs inside that
            // dialog's loop, types the name and presses OK.
            display.asyncExec(() -> {
                type(dialog.getShell().getShells()[0], "copies");
                press(dialog.getShell().getShells()[0], "OK");
            });
            // This call returns only after the name dialog closes.
            page.createCollection(page.tree, page.treeViewer);
            press(dialog.getShell(), "&Next >");
            press(dialog.getShell(), "Start Export");
        });
        assertTrue(new ExportRunner(connection, "shop", "orders", new DocsViewControllerMongo(new BsonEditorFactory()), new OperationTracker())
                .setShellSupplier(() -> shell).setConnectionSupplier(ConnectionManager::getInstance).setUseLocalCursor(false).runExport());

        // The collection name list must now include the new target collection.
        assertTrue(connection.getCollectionNamesBlocking("shop", true, true).contains("copies"));
    }

    /** The SQL file target proposes the collection's name. */
    @Test
    void sqlTargetProposesCollectionFileName() {
        // a name of its own, so that no path is stored for it yet
        String collection = "orders" + System.nanoTime();
        ExportWizard wizard = new ExportWizard(connection, null, null, null, List.of(new Pair<>("shop", collection)));
        WizardDialog dialog = wizard.createDialog(shell);
        dialog.create();
        // For a collection named orders123 this is "shop.orders123.sql".
        assertEquals("shop." + collection + ".sql", wizard.sqlFilePage.resolvePath().getFileName().toString());
        dialog.close();
    }

    /**
     * This fills a Text field found depth first with the value.
     */
    private static void type(Composite parent, String value) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Text) {
                ((Text) child).setText(value);
                return;
            } else if (child instanceof Composite) {
                type((Composite) child, value);
            }
        }
    }

    /**
     * This fires Selection as a click does. The label must match exactly, including any "&".
     */
    private static void press(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Button && text.equals(((Button) child).getText())) {
                child.notifyListeners(SWT.Selection, new Event());
                return;
            } else if (child instanceof Composite) {
                press((Composite) child, text);
            }
        }
    }
}
