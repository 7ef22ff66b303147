/*
 * Runs main-window server tools against an in-memory MongoServer; each test gets a fresh server,
 * driver client and app connection, and a ConnectionNode is added to the connection tree before
 * the test and removed after it. A self-rescheduling timer confirms each dialog that opens and
 * records its title and text fields in dialogs, and pumpUntil runs the SWT event loop until a
 * condition holds or ten seconds pass. The tests check the users and roles tabs, a validator edit,
 * reloading users after a role filter, copying a stored function onto its own name, and the reload
 * shortcut with unsaved edits.
 */
package t3.dataman.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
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

import com.google.common.base.Function;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import t3.dataman.functions.FunctionEditor;
import t3.dataman.functions.StoredFunctionsPanel;
import t3.dataman.mongodb.app.AppController;
import t3.dataman.roles.RolesPanel;
import t3.dataman.roles.UserManagerPanel;
import t3.utils.ControlTextProvider.MongoFunctionStore;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.mongoauth.RoleProvider;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;
import t3.utils.roles.model.UserStore;
import t3.utils.settings.AppSettings;

/**
 * Server tools of the main window against an in-process server, which lacks the user, role and
 * collMod commands: the users and roles tabs load for their database, and a refused validator
 * change is shown.
 */
class ServerToolsTest {

    static {
        // Same redirect of user.home as in the other UI tests, skipped when it is already in
        // place.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;
    private AppWindow window;
    private ConnectionNode node;
    /** Title and text of each dialog seen, each closed with its default button. */
    private final List<String> dialogs = new ArrayList<>();
    /**
     * Cleared in close, so the dialog watcher's next tick returns without scheduling itself again.
     */
    private boolean watching = true;

    @BeforeEach
    void openTree() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // bind() with no arguments gives back the bound address; its port is used both for the
        // driver client and for the app connection.
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        // Inserting one document creates database shop and collection orders, which the tests look
        // up.
        client.getDatabase("shop").getCollection("orders").insertOne(new Document("n", 1));
        window = AppWindow.getInstance();
        // The main window is shared across tests and is built again only when none exists or its
        // shell was disposed.
        if (window == null || window.getShell().isDisposed()) {
            AppSettings.loadOrCreate();
            window = AppWindow.create(Display.getDefault());
            new AppController().attachWindow(window);
        }
        connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        node = new ConnectionNode(connection);
        ((List) window.getConnectionTree().getViewer().getInput()).add(node);
        window.getConnectionTree().getViewer().refresh();
        // Starts the dialog watcher, which runs every 100 ms until watching is false.
        closeDialogs(Display.getDefault());
    }

    @AfterEach
    void close() {
        watching = false;
        ((List) window.getConnectionTree().getViewer().getInput()).remove(node);
        connection.close();
        client.close();
        // The server is shut down after both clients are closed, and the next test binds a new
        // empty backend.
        server.shutdownNow();
    }

    @Test
    void usersAndRolesTabsLoadForTheirDatabase() throws Exception {
        window.openUsersTab(connection, "shop");
        // Each tab is expected to raise one dialog, because the in-process server lacks the
        // usersInfo and rolesInfo commands; waiting for each count in turn keeps the two entries
        // in order.
        pumpUntil(() -> dialogs.size() == 1);
        window.openRolesTab(connection, "shop");
        pumpUntil(() -> dialogs.size() == 2);

        UserManagerPanel users = find(window.getShell(), UserManagerPanel.class);
        RolesPanel roles = find(window.getShell(), RolesPanel.class);
        assertEquals(2, dialogs.size(), dialogs.toString());
        assertSame(connection, users.getConnection());
        assertEquals("shop", users.getDatabase());
        assertEquals("shop", roles.getDatabase());
        // Each recorded entry starts with the dialog title and holds the refused command name from
        // the dialog's text fields.
        assertTrue(dialogs.get(0).startsWith("Users") && dialogs.get(0).contains("'usersInfo'"), dialogs.get(0));
        assertTrue(dialogs.get(1).startsWith("Roles") && dialogs.get(1).contains("'rolesInfo'"), dialogs.get(1));
    }

    @Test
    void refusedValidatorChangeIsShown() throws Exception {
        // Waits for the collection names to arrive before the database node and its collections
        // are read.
        connection.getCollectionNamesAsync("shop", false).get();
        DatabaseNode shop = node.getDatabase("shop");
        shop.invalidate();
        CollectionNode orders = (CollectionNode) shop.getCollectionsNode().getChildren().get(0);
        window.getConnectionTree().getViewer().setSelection(new StructuredSelection(orders), true);

        // Two dialogs are expected: the validator editor, confirmed with its default button, and
        // then the error for the refused collMod.
        window.openValidatorForSelection();
        pumpUntil(() -> dialogs.size() == 2);

        assertEquals(2, dialogs.size(), dialogs.toString());
        assertTrue(dialogs.get(0).startsWith("Edit Validator"), dialogs.get(0));
        assertTrue(dialogs.get(1).startsWith("Error") && dialogs.get(1).contains("'collMod'"), dialogs.get(1));
    }

    @Test
    void reloadWithoutTheFilteredRoleListsEveryUser() {
        // The store sits in a one-element array, so the proxy's lambda sees the store swapped in
        // between the two refreshes.
        UserStore[] loaded = { new UserStore() };
        User ann = new User("ann", "shop");
        ann.addRole(new Role("read", "shop"));
        loaded[0].addUser(ann);
        RoleProvider provider = (RoleProvider) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { RoleProvider.class },
            (proxy, method, args) -> ((Function) args[2]).apply(loaded[0]));
        UserManagerPanel users = new UserManagerPanel(window.getShell(), window, provider) {
            { selectedRole = new Role("read", "shop"); }
        };
        users.setConnection(connection, "shop");
        users.refresh();
        // The second store has one user who lacks the read role, and the tree must still list that
        // user after the reload.
        loaded[0] = new UserStore();
        loaded[0].addUser(new User("bob", "shop"));
        users.refresh();
        assertEquals(1, find(users, Tree.class).getItemCount());
        users.dispose();
    }

    @Test
    void functionCopiedOntoItsOwnNameIsKept() throws Exception {
        // the in-process server has no system.js, so the functions live in a plain collection
        MongoFunctionStore store = new MongoFunctionStore() {
            @Override
            public String getCollectionName() {
                return "functions";
            }
        };
        // The stored function has _id add; copying it onto that same name must report true and
        // leave exactly one document.
        client.getDatabase("shop").getCollection("functions").insertOne(new Document("_id", "add").append("value", "function (x, y) { return x + y; }"));
        List<Object> results = new ArrayList<>();
        // Both the success and the error callback add to results, so the wait ends on either
        // outcome and the assertion tells them apart.
        store.copyFunction(connection, "shop", "add", "add", null, results::add, results::add);
        pumpUntil(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertEquals(1, client.getDatabase("shop").getCollection("functions").countDocuments());
    }

    @Test
    void reloadShortcutAsksAboutUnsavedChanges() throws Exception {
        StoredFunctionsPanel functions = new StoredFunctionsPanel(window.getShell(), window, connection, "shop");
        FunctionEditor editor = new FunctionEditor(functions, "total", "function () {\n\treturn 1;\n}");
        // Pumps events for one second, so that dialogs raised while the panel and editor open are
        // handled before the list is cleared.
        long settled = System.currentTimeMillis() + 1000;
        pumpUntil(() -> System.currentTimeMillis() > settled);
        dialogs.clear();
        // An unsaved edit: the name is cleared, so answering Yes fails to save and keeps the edit.
        Text name = find(editor, Text.class);
        name.setText("");
        Event key = new Event();
        // MOD1 together with Shift and the 'r' key is sent to the name field as a KeyDown.
        key.stateMask = SWT.MOD1 | SWT.SHIFT;
        key.keyCode = 'r';
        name.notifyListeners(SWT.KeyDown, key);
        pumpUntil(() -> !dialogs.isEmpty());

        // The first dialog must be the one titled JS Function, and the name field must still be
        // empty afterwards.
        assertEquals("JS Function", dialogs.isEmpty() ? null : dialogs.get(0), dialogs.toString());
        assertEquals("", name.getText());
        functions.dispose();
    }

    /**
     * Notes and confirms every dialog that opens over the main window, as a user reading it would.
     */
    private void closeDialogs(Display display) {
        // Every 100 ms all shells are scanned, and the callback then schedules itself again, so it
        // keeps running until watching is false.
        display.timerExec(100, () -> {
            if (!watching) {
                return;
            }
            for (Shell dialog : display.getShells()) {
                // Only visible shells other than the main window that have a default button are
                // recorded, and each is confirmed by firing that button's selection listeners.
                if (dialog != window.getShell() && dialog.isVisible() && dialog.getDefaultButton() != null) {
                    StringBuilder seen = new StringBuilder(dialog.getText());
                    // The text of each text field goes on its own line after the title, and the
                    // tests match these entries with startsWith and contains.
                    for (Text text : findAll(dialog, Text.class)) {
                        seen.append('\n').append(text.getText());
                    }
                    dialogs.add(seen.toString());
                    dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                }
            }
            closeDialogs(display);
        });
    }

    /**
     * Returns the first match in findAll's depth-first order, or null when there is none.
     */
    private static <T> T find(Composite parent, Class<T> type) {
        List<T> found = findAll(parent, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A matching control is not searched further, so matches nested inside a match are not
     * collected.
     */
    private static <T> List<T> findAll(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Composite) {
                found.addAll(findAll((Composite) child, type));
            }
        }
        return found;
    }

    private static void pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        Display display = Display.getDefault();
        // Ten-second limit: on timeout the method returns without failing, and the test's own
        // assertions report what is missing.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when no event is waiting; the short sleep then avoids
            // a busy loop until timers and async work come due.
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }
}
