package t3.dataman.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.AppSupport;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionUriUtils;
import app.utils.docsview.TablePane;
import app.utils.docsview.tableview.DocsTableView;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.TableSelection;
import t3.dataman.mongodb.app.AppController;
import t3.f.task.ui.MigrationType;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.settings.AppSettings;
import t3.utils.settings.Executable;
import t3.utils.settings.ServerVersion;

/**
 * The main menu bar with a connection in the tree and a collection tab in front: its items are
 * enabled for what is selected or in front, and do what their labels say.
 */
class MainMenuBarTest {

    static {
        // Runs when the class loads, before @BeforeAll, so code reading user.home afterwards sees
        // target/test-home. A home already pointing there, as from ServerToolsTest in the same
        // JVM, is kept.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private static MongoServer server;
    private static MongoConnection connection;
    private static AppWindow window;
    private static ConnectionNode node;

    @BeforeAll
    static void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        try (MongoClient client = new MongoClient("127.0.0.1", address.getPort())) {
            // "a" is an embedded object for the step-into test. shop.orders gives the database
            // migration a second collection.
            client.getDatabase("shop").getCollection("items").insertOne(new Document("n", 1).append("a", new Document("b", 2)));
            client.getDatabase("stock").getCollection("parts").insertOne(new Document("n", 2));
            client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 3));
        }
        AppSettings.loadOrCreate();
        window = AppWindow.create(Display.getDefault());
        new AppController().attachWindow(window);
        connection = MongoConnector.getInstance().connect(
                ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        node = new ConnectionNode(connection);
        // A modifiable list, because ServerToolsTest adds its own nodes to the viewer input of a
        // window it finds open.
        window.setTreeInput(new ArrayList<>(Arrays.asList(node)));
        window.selectTreeItem(node);
    }

    @AfterAll
    static void stop() {
        // A disposed shell makes ServerToolsTest create its own window instead of reusing this
        // one.
        window.getShell().dispose();
        connection.close();
        server.shutdownNow();
    }

    @Test
    void fileMenuConnectsAndOpensTheServerTabs() {
        // The window is shared and test order is not fixed, so each test first sets the selection
        // it relies on.
        window.selectTreeItem(node);
        assertTrue(item("File/Connect...").isEnabled());
        assertEquals("Connection Manager", dialogOf(item("File/Connect...")));
        MenuItem status = item("File/Server Status");
        assertTrue(status.isEnabled());
        select(status);
        assertEquals("Server Status", window.tabFolder.getActiveItem().getText());
        select(item("File/Server Build Info"));
        assertEquals("Build Info", window.tabFolder.getActiveItem().getText());
    }

    @Test
    void databaseMenuNamesOneOrMoreDatabases() {
        // The item reads "Drop Database" for one selected database and "Drop Databases" for
        // several.
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node.getDatabase("shop")));
        assertNotNull(item("Database/Drop Database"));
        window.getConnectionTree().getViewer().setSelection(
                new StructuredSelection(new Object[] { node.getDatabase("shop"), node.getDatabase("stock") }));
        assertNotNull(item("Database/Drop Databases"));
    }

    @Test
    void collectionMenuActsOnTheTabInFront() {
        QueryResultsPanel panel = openItems();
        MenuItem builder = item("Collection/Show Visual Query Builder");
        assertTrue(builder.isEnabled());
        select(builder);
        assertTrue(panel.isAggregateQuery());
        select(item("Collection/Hide Visual Query Builder"));
        assertFalse(panel.isAggregateQuery());

        assertEquals("Insert Document", dialogOf(item("Collection/Insert Document...")));
        assertEquals("Remove Documents", dialogOf(item("Collection/Remove Dialog...")));
    }

    @Test
    void viewMenuActsOnTheTabInFront() {
        QueryResultsPanel panel = openItems();
        for (String label : new String[] { "Refresh View", "Tree View", "Table View", "JSON View", "Next Tab",
                "Previous Tab", "Close Tab", "Close Tab (No Prompt)", "Split Vertically", "Split Horizontally",
                "Search Query History..." }) {
            assertTrue(item("View/" + label).isEnabled(), label);
        }
        select(item("View/JSON View"));
        assertTrue(panel.isJsonView());
        select(item("View/Tree View"));
        assertTrue(panel.isTreeView());

        assertNotNull(dialogOf(item("View/Search Query History...")));
        // with no cell selected the step items change nothing: no builder, no dialog
        assertNull(dialogOf(item("View/Step Into Column")));
        assertNull(dialogOf(item("View/Step Into Cell")));
        assertFalse(panel.isAggregateQuery());
        // with a cell of the embedded object selected, they step into its column and out again
        select(item("View/Table View"));
        TablePane pane = find(panel, TablePane.class);
        TableViewModel top = find(pane, DocsTableView.class).getModel();
        // Row 0 at the model's index of column "a". get() throws if the column is missing.
        top.setSelection(TableSelection.of(0, new ArrayList<>(top.getColumns()).indexOf(top.findColumn("a").get())));
        pane.applyView(top);
        // Lets the applied selection reach the table before the menu item reads it.
        pump(100);
        select(item("View/Step Into Column"));
        Table table = find(pane, Table.class);
        // Inside "a" the table shows "b" in column 1 with the inserted value 2.
        assertEquals("b=2", table.getColumn(1).getText() + "=" + table.getItem(0).getText(1));
        select(item("View/Step Out"));
        assertTrue(find(pane, DocsTableView.class).getModel().findColumn("n").isPresent());

        // Ctrl+Alt+Right / Left, pressed as keys, bring the next tab to the front and back again
        window.openCollectionView(connection, "stock", "parts");
        pump(500);
        Control parts = window.tabFolder.getActiveControl();
        // MOD1 is Ctrl on Windows and Linux and Command on macOS.
        press(SWT.MOD1, SWT.ALT, SWT.ARROW_RIGHT);
        assertNotEquals(parts, window.tabFolder.getActiveControl());
        press(SWT.MOD1, SWT.ALT, SWT.ARROW_LEFT);
        assertEquals(parts, window.tabFolder.getActiveControl());

        // Close Tab acts on the tab in front, so the items panel is brought back first.
        window.tabFolder.activateControl(panel);
        select(item("View/Close Tab"));
        assertTrue(panel.isDisposed());
    }

    /** MongoDB → SQL Migration on another collection opens a migration of that collection, and on a database of each of its collections. */
    @Test
    void migrationToSqlTakesTheChosenCollection() {
        // the trial that a first start grants, and the connection saved in the connection manager
        AppSupport.startTrial();
        ConnectionManager.getInstance().getStore().writeConnections(new ArrayList<>(List.of(connection.getConnectionInfo())));
        for (String[] namespace : new String[][] { { "shop", "items" }, { "stock", "parts" } }) {
            DatabaseNode database = node.getDatabase(namespace[0]);
            // Names are fetched and the node invalidated before the collection is looked up in the
            // tree.
            connection.getCollectionNamesBlocking(namespace[0], true, true);
            database.invalidate();
            window.getConnectionTree().getViewer().setSelection(new StructuredSelection(database.getCollection(namespace[1])));
            window.runImportOrMigration(MigrationType.MIGRATION_TO_SQL);
        }
        pump(300);
        Table units = find(window.tabFolder.getActiveControl(), Table.class);
        // Both collections were migrated in turn. The tab in front holds the last one,
        // stock.parts.
        assertEquals("stock parts", units.getItem(0).getText(0) + " " + units.getItem(0).getText(1));
        // from a database, one unit for each of its collections
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node.getDatabase("shop")));
        window.runImportOrMigration(MigrationType.MIGRATION_TO_SQL);
        pump(300);
        units = find(window.tabFolder.getActiveControl(), Table.class);
        // One row per collection of "shop", in the order items, orders.
        assertEquals("shop items, shop orders", Arrays.stream(units.getItems())
                .map(i -> i.getText(0) + " " + i.getText(1)).collect(Collectors.joining(", ")));
    }

    /** Opens the collection from the tree's connection and waits for its first page. */
    private static QueryResultsPanel openItems() {
        window.openCollectionView(connection, "shop", "items");
        QueryResultsPanel panel = (QueryResultsPanel) window.tabFolder.getActiveControl();
        // Waits at most 10 s for loading to end. On timeout the panel is returned anyway and the
        // assertions report it.
        long end = System.currentTimeMillis() + 10000;
        while ((panel.isBusy() || panel.getDocumentList() == null) && System.currentTimeMillis() < end) {
            pump(50);
        }
        return panel;
    }

    /** The item at the path, after its menus were shown as a user opens them. */
    private static MenuItem item(String path) {
        Menu menu = window.getShell().getMenuBar();
        MenuItem found = null;
        for (String part : path.split("/")) {
            if (found != null) {
                menu = found.getMenu();
            }
            // Each menu is sent Show as a user opening it would, so items that update their labels
            // or enablement on show are current.
            menu.notifyListeners(SWT.Show, new Event());
            // Mnemonic '&' is dropped and any text from five spaces and "(" onward is cut, so
            // "Close &Tab     (x)" matches "Close Tab".
            found = Arrays.stream(menu.getItems())
                    .filter(i -> i.getText().replace("&", "").split(" {5}\\(")[0].trim().equals(part))
                    .findFirst().orElse(null);
        }
        // This is null when the last part matches no item of the menu it is looked up in.
        return found;
    }

    /** Presses the keys together on the window, as a user does. */
    private static void press(int... keys) {
        // The shell is opened so the posted keys reach it. Display.post injects them as system
        // events, unlike notifyListeners.
        window.getShell().open();
        pump(200);
        // For three keys the posted order is down MOD1, ALT, RIGHT, then up RIGHT, ALT, MOD1. Keys
        // are released in reverse order of pressing.
        for (int i = 0; i < keys.length * 2; i++) {
            Event key = new Event();
            key.type = i < keys.length ? SWT.KeyDown : SWT.KeyUp;
            key.keyCode = keys[i < keys.length ? i : keys.length * 2 - 1 - i];
            window.getShell().getDisplay().post(key);
        }
        pump(300);
    }

    /** The control of the type within the control, among those not hidden. */
    private static <T extends Control> T find(Control control, Class<T> type) {
        // Depth first, the first visible match wins. Hidden composites are not searched, so views
        // that are not showing are skipped.
        if (type.isInstance(control) && control.getVisible()) {
            return type.cast(control);
        }
        if (control instanceof Composite && control.getVisible()) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void select(MenuItem item) {
        // Runs the item's selection listeners directly, without going through the native menu.
        item.notifyListeners(SWT.Selection, new Event());
    }

    /** The title of the window that the item opens, closed again; null when none opens. */
    private static String dialogOf(MenuItem item) {
        Display display = window.getShell().getDisplay();
        List<String> seen = new ArrayList<>();
        Listener shown = e -> {
            if (e.widget instanceof Shell) {
                Shell dialog = (Shell) e.widget;
                seen.add(dialog.getText());
                // The close runs later from the event loop. A modal dialog may keep select() from
                // returning until it closes, and asyncExec still runs inside that dialog's own
                // loop.
                display.asyncExec(() -> {
                    if (!dialog.isDisposed()) {
                        dialog.close();
                    }
                });
            }
        };
        display.addFilter(SWT.Show, shown);
        select(item);
        pump(500);
        // The filter is removed so later shells in other tests are not caught.
        display.removeFilter(SWT.Show, shown);
        // Only the first shell shown counts. This is null when nothing opened within 500 ms.
        return seen.isEmpty() ? null : seen.get(0);
    }

    private static void pump(long millis) {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // The timer wakes sleep() after at most 20 ms, so the deadline is checked even
                // when no event arrives.
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    @Test
    void fileMenuAddsADatabaseToTheSelectedConnection() {
        window.selectTreeItem(node);
        MenuItem add = item("File/Add Database...");
        assertTrue(add.isEnabled());
        assertEquals("Add Database", dialogOf(add));
    }

    @Test
    void viewMenuRefreshesTheSelectedDocumentOnly() {
        MongoCollection<Document> notes = ((MongoClient) connection.getClient()).getDatabase("stock").getCollection("notes");
        notes.insertMany(List.of(new Document("_id", 1).append("s", "old"), new Document("_id", 2).append("s", "old")));
        window.openCollectionView(connection, "stock", "notes");
        QueryResultsPanel panel = (QueryResultsPanel) window.tabFolder.getActiveControl();
        for (long end = System.currentTimeMillis() + 10000; (panel.isBusy() || panel.getDocumentList() == null)
                && System.currentTimeMillis() < end;) {
            pump(50);
        }
        select(item("View/Table View"));
        TablePane pane = find(panel, TablePane.class);
        TableViewModel top = find(pane, DocsTableView.class).getModel();
        top.setSelection(TableSelection.of(0, new ArrayList<>(top.getColumns()).indexOf(top.findColumn("s").get())));
        pane.applyView(top);
        pump(100);
        // Both documents change on the server, but only the selected row is refreshed.
        notes.updateMany(new Document(), new Document("$set", new Document("s", "new")));

        select(item("View/Refresh Document"));
        // The column's position in the table widget, which need not match its index in the model.
        int s = Arrays.stream(find(pane, Table.class).getColumns()).map(TableColumn::getText).collect(Collectors.toList()).indexOf("s");
        for (long end = System.currentTimeMillis() + 5000; !"new".equals(find(pane, Table.class).getItem(0).getText(s))
                && System.currentTimeMillis() < end;) {
            pump(50);
        }
        Table table = find(pane, Table.class);
        // Row 0 shows the new value, while row 1 keeps the one loaded before the update.
        assertEquals("new old", table.getItem(0).getText(s) + " " + table.getItem(1).getText(s));
    }

    @Test
    void toolbarExportsTheSelectedDatabase() {
        window.selectTreeItem(node);
        select(item("File/Server Build Info"));
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node.getDatabase("shop")));
        Display display = window.getShell().getDisplay();
        List<String> seen = new ArrayList<>();
        Listener shown = e -> {
            if (e.widget instanceof Shell) {
                seen.add(((Shell) e.widget).getText());
                // The shell is closed from the event loop, as in dialogOf.
                display.asyncExec(((Shell) e.widget)::close);
            }
        };
        display.addFilter(SWT.Show, shown);
        // get() throws when the toolbar has no "Export" item.
        Arrays.stream(window.toolBar.getItems()).filter(i -> "Export".equals(i.getText())).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
        pump(500);
        display.removeFilter(SWT.Show, shown);
        // get(0) throws when no shell opened.
        assertTrue(seen.get(0).startsWith("Export database 'shop'"), seen.toString());
    }

    @Test
    void headersOfTheShellTabAndTheValidatorDialogShowTheirTexts() {
        // The shell tab runs the stub under stubs/mongo-shell, resolved against the working
        // directory.
        AppSettings.getInstance().setToolExecutableAndSource(Executable.userSpecified("mongo",
                Paths.get("stubs/mongo-shell/mongo").toAbsolutePath().toString(), ServerVersion.AUTO), true);
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node.getDatabase("shop")));
        select(item("File/Open IntelliShell"));
        Composite tab = (Composite) window.tabFolder.getActiveControl();
        List<String> texts = new ArrayList<>();
        List<String> cut = new ArrayList<>();
        // Waits up to 20 s for a "shop" label. The lists are cleared each round, so only the last
        // scan counts.
        for (long end = System.currentTimeMillis() + 20000; !texts.contains("shop") && System.currentTimeMillis() < end;) {
            pump(100);
            texts.clear();
            cut.clear();
            labels(tab, texts, cut);
        }
        assertTrue(texts.contains("shop"), texts.toString());

        var shop = node.getDatabase("shop");
        // as a user opens the database and its collections in the tree
        for (long end = System.currentTimeMillis() + 5000; shop.getCollection("items") == null && System.currentTimeMillis() < end;) {
            window.getConnectionTree().getViewer().expandToLevel(shop, 2);
            pump(100);
        }
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(shop.getCollection("items")));
        // the menu's items act with the tree in focus
        window.getShell().open();
        window.getConnectionTree().getTree().forceFocus();
        MenuItem validator = Arrays.stream(item("Collection").getMenu().getItems())
                .filter(i -> i.getText().contains("Validator")).findFirst().get();
        // Shows the item's menu so its enablement is updated before it is selected.
        validator.getParent().notifyListeners(SWT.Show, new Event());
        Display display = window.getShell().getDisplay();
        Listener shown = e -> {
            // Opening the main shell also fires Show, so it is excluded. Only dialogs are scanned
            // and closed.
            if (e.widget instanceof Shell && e.widget != window.getShell()) {
                Shell dialog = (Shell) e.widget;
                display.asyncExec(() -> {
                    labels(dialog, texts, cut);
                    dialog.close();
                });
            }
        };
        display.addFilter(SWT.Show, shown);
        select(validator);
        String instruction = "Enter the validator document for this collection:";
        for (long end = System.currentTimeMillis() + 5000; !texts.contains(instruction) && System.currentTimeMillis() < end;) {
            pump(100);
        }
        display.removeFilter(SWT.Show, shown);
        assertTrue(texts.contains(instruction), texts.toString());
        // No label in the shell tab or the validator dialog is narrower than its text.
        assertEquals(List.of(), cut);
    }

    /** Adds the texts of the labels within the control, and those of the labels narrower than their text. */
    private static void labels(Control control, List<String> texts, List<String> cut) {
        if (control instanceof Label && !((Label) control).getText().isEmpty()) {
            texts.add(((Label) control).getText());
            // computeSize(DEFAULT, DEFAULT) is the width the text needs. A smaller actual width
            // means the text is cut.
            if (control.getSize().x < control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x) {
                cut.add(((Label) control).getText());
            }
        }
        if (control instanceof Composite && control.getVisible()) {
            for (Control child : ((Composite) control).getChildren()) {
                labels(child, texts, cut);
            }
        }
    }
}
