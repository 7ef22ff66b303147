package app.utils.docsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import app.utils.ClipboardUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionUriUtils;
import app.utils.docsview.tableview.TableViewModel;
import app.utils.docsview.tableview.SortColumn;
import app.utils.docsview.tableview.DocsTableColumn;
import app.utils.docsview.tableview.TableHandle;
import app.utils.docsview.tableview.TableSelection;
import app.utils.document.RootDocument;
import app.utils.document.FieldType;
import t3.dataman.actions.AppWindow;
import t3.dataman.actions.QueryResultsPanel;
import t3.dataman.mongodb.app.AppController;
import t3.utils.connman.mongo.MongoConnector;
import t3.utils.settings.AppSettings;

/**
 * A collection tab opened from the main window on an in-process server with 45 documents holding
 * an embedded object and an array, the last five each with a field of its own: stepping through
 * the table, adding columns, the view selector, edits and paste, and explain.
 */
public class CollectionTabTest {

    static {
        // This runs when the class loads, before AppSettings is read, so settings files go under
        // target/test-home. A home that already ends in test-home is left as it is.
        if (!System.getProperty("user.home").endsWith("test-home")) {
            System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        }
    }

    private final Display display = Display.getDefault();
    private MongoServer server;
    private MongoClient client;
    private MongoConnection connection;
    private QueryResultsPanel panel;
    /** Titles of the dialogs that opened; each is answered with the button named by answer. */
    private final List<String> dialogs = new ArrayList<>();
    private String answer = "OK";
    /**
     * The runnable is kept in a field so that close() can cancel this same instance with
     * timerExec(-1). A fresh method reference would not match it.
     */
    private final Runnable answering = this::answerDialogs;

    @BeforeEach
    void open() throws Exception {
        server = new MongoServer(new MemoryBackend());
        InetSocketAddress address = server.bind();
        client = new MongoClient("127.0.0.1", address.getPort());
        // There are 45 documents. City cycles through five values and tags through three. Only
        // documents 40 to 44 get a field of their own, late40 to late44.
        for (int i = 0; i < 45; i++) {
            Document doc = new Document("_id", i).append("name", "n" + i)
                .append("address", new Document("city", "c" + i % 5).append("zip", 1000 + i).append("geo", new Document("lat", i)))
                .append("tags", Arrays.asList("t" + i % 3, "x"));
            if (i >= 40) {
                doc.append("late" + i, "v" + i);
            }
            client.getDatabase("shop").getCollection("orders").insertOne(doc);
        }
        AppWindow window = AppWindow.getInstance();
        // One main window is shared across tests. It is built again only when none exists or its
        // shell was disposed, as DocumentListViewTest does.
        if (window == null || window.getShell().isDisposed()) {
            AppSettings.loadOrCreate();
            window = AppWindow.create(display);
            new AppController().attachWindow(window);
        }
        connection = MongoConnector.getInstance().connect(
            ConnectionUriUtils.parseUri("mongodb://127.0.0.1:" + address.getPort()), null, null);
        window.openCollectionView(connection, "shop", "orders");
        panel = (QueryResultsPanel) window.tabFolder.getActiveItem().getControl();
        await(() -> panel.getDocumentList() != null && panel.getDocumentList().size() == 45);
        // Dialogs are answered from here on, so a dialog opened by a test never blocks it.
        display.timerExec(100, answering);
    }

    @AfterEach
    void close() {
        // This stops the answering loop before the tab and connection go away.
        display.timerExec(-1, answering);
        AppWindow.getInstance().tabFolder.getActiveItem().dispose();
        connection.close();
        client.close();
        server.shutdownNow();
    }

    @Test
    void selectorShowsTheViewShown() {
        assertEquals(panel.view.getViewMode(), panel.getViewType());
    }

    @Test
    void stepsIntoColumnAndCellAndOut() {
        panel.view.showTableView();
        TablePane table = panel.view.getTableView();
        // Stepping into row 0's address column shows its fields for all 45 rows.
        select(table, 0, "address");
        table.insertOrRemoveValue(false);
        assertEquals(45, model(table).getFieldValues().size());
        assertEquals(List.of("city", "zip", "geo"), dataColumns(table));
        // a cell of the stepped-into column, and out one level at a time
        select(table, 2, "geo");
        table.insertOrRemoveValue(true);
        assertEquals(List.of("lat"), dataColumns(table));
        // Two steps out lead from geo back past address to the top level, where name is a column
        // again.
        table.deleteRowsIfAny();
        table.deleteRowsIfAny();
        assertTrue(dataColumns(table).contains("name"));
    }

    @Test
    void addsColumnsUnlessTheResultHasAProjection() {
        // With a projection, addTableColumn only reports in an "Add Column" dialog. Without one,
        // the add dialog opens, and Cancel leaves no included field.
        panel.setProjection("{name: 1}");
        panel.runQuery();
        await(() -> !panel.busy);
        panel.addTableColumn();
        panel.setProjection("{}");
        panel.runQuery();
        await(() -> !panel.busy);
        answer = "Cancel";
        panel.addTableColumn();
        assertEquals(List.of("Add Column", "Add new column/field"), dialogs);
        assertTrue(model(panel.view.getTableView()).root().getOptions().getIncludedFields().isEmpty());
    }

    @Test
    void showsEditsAndPastedDocumentsAndTheColumnsOfLaterDocuments() {
        panel.view.showTableView();
        panel.pageSize = 20;
        // Only the page holding documents 40 to 44 has the late fields, so it checks columns that
        // earlier pages lacked.
        panel.onPageRefresh(20, 0);
        await(() -> !panel.busy);
        panel.requestPage(40, 20);
        await(() -> !panel.busy);
        Table table = find(panel.view.getTableView(), Table.class);
        // This sums the widths left of late40 to check that the new column starts inside the
        // visible area. If late40 is missing, every width is summed and the check fails.
        int left = 0;
        for (TableColumn column : table.getColumns()) {
            if (column.getText().equals("late40")) {
                break;
            }
            left += column.getWidth();
        }
        assertTrue(left < table.getClientArea().width, "late40 starts at " + left);

        panel.view.showTreeView();
        RootDocument first = panel.getDocumentList().getDocument(0);
        // The document is expanded so that the added field shows as a tree item of its own.
        panel.view.getTreeView().getTreeViewer().setExpandedState(first, true);
        panel.docActions.addField(connection, "shop", "orders", panel, first, "{}", FieldType.STRING, "extra", "x",
            DocumentScope.CURRENT_DOCUMENT);
        await(() -> first.getChild("extra") != null);
        assertNotNull(panel.view.getTreeView().getTreeViewer().testFindItem(first.getChild("extra")));

        // An _id of 100 lies outside 0 to 44, so the paste clashes with no stored document.
        ClipboardUtils.copyToClipboard("{_id: 100, name: \"pasted\"}");
        panel.pasteDocuments();
        await(() -> panel.getDocumentList().getDocuments().stream().anyMatch(d -> "pasted".equals(d.getFieldValue("name"))));
    }

    @Test
    void refusedExplainIsReported() {
        // The in-process server refuses explain, and that refusal must show as exactly one dialog.
        panel.explain();
        await(() -> !dialogs.isEmpty());
        assertEquals(List.of("Explain"), dialogs);
    }

    @Test
    void tableFollowsTheReadOnlyLock() {
        panel.view.showTableView();
        TablePane table = panel.view.getTableView();
        panel.applyReadOnly(true);
        await(() -> !panel.busy);
        // Reloading twice checks that the lock survives every reload, not only the first.
        table.reload();
        assertTrue(model(table).getOptions().isReadOnly());
        table.reload();
        assertTrue(model(table).getOptions().isReadOnly());
        panel.applyReadOnly(false);
        await(() -> !panel.busy);
        table.reload();
        assertFalse(model(table).getOptions().isReadOnly());
    }

    /** Selects the cell of the row in the named column, as a click does. */
    private static void select(TablePane table, int row, String column) {
        TableViewModel model = model(table);
        // The column index is its position in getColumns() order. get() throws when no column has
        // that name.
        model.setSelection(TableSelection.of(row, new ArrayList<>(model.getColumns()).indexOf(model.findColumn(column).get())));
        table.applyView(model);
        pump();
    }

    private static TableViewModel model(TablePane table) {
        // get() throws when no table is shown.
        return table.tableHost.peek().map(TableHandle::getModel).get();
    }

    private static List<String> dataColumns(TablePane table) {
        // Only data columns that are not internal are kept, so the names equal the document field
        // names.
        return model(table).getColumns().stream().filter(c -> c.getColumnKind() == SortColumn.Data && !c.isInternal())
            .map(DocsTableColumn::getName).collect(Collectors.toList());
    }

    private void answerDialogs() {
        for (Shell shell : display.getShells()) {
            // The main window, hidden shells and shells already answered are skipped. The marker
            // keeps a dialog that is still closing from being answered again on the next tick.
            if (shell != AppWindow.getInstance().getShell() && shell.isVisible() && shell.getData("answered") == null) {
                shell.setData("answered", true);
                dialogs.add(shell.getText());
                // A dialog without a button of that text is closed instead.
                Button button = find(shell, Button.class, answer);
                if (button != null) {
                    button.notifyListeners(SWT.Selection, null);
                } else {
                    shell.close();
                }
            }
        }
        // The loop re-arms itself every 100 ms until close() cancels it.
        display.timerExec(100, answering);
    }

    private static <T extends Control> T find(Control control, Class<T> type) {
        return find(control, type, null);
    }

    /**
     * This searches depth first in child order and returns the first match, or null.
     */
    public static <T extends Control> T find(Control control, Class<T> type, String text) {
        // The text is read through a Button cast, so pass a text only with Button or a subclass as
        // the type.
        if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pump() {
        Display display = Display.getDefault();
        while (display.readAndDispatch()) {
        }
    }

    private void await(BooleanSupplier done) {
        // The limit is 10 seconds. The empty 20 ms timer wakes sleep() so the condition is polled
        // even when no events arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        // Events still queued once the condition holds are dispatched before returning.
        pump();
        assertTrue(done.getAsBoolean(), "timed out");
    }

    @Test
    void tableShowsValueAndJsonEdits() throws Exception {
        panel.view.showTableView();
        Supplier<Table> table = () -> find(panel.view.getTableView(), Table.class);
        int name = Arrays.stream(table.get().getColumns()).map(TableColumn::getText).collect(Collectors.toList()).indexOf("name");
        RootDocument first = panel.getDocumentList().getDocument(0);
        panel.docActions.updateFieldValue(connection, "shop", "orders", panel, first.getChild("name"), FieldType.STRING, "by value");
        await(() -> "by value".equals(table.get().getItem(0).getText(name)));
        panel.docActions.updateFromJson(connection, "shop", "orders", panel, panel.getDocumentList().getDocument(0),
            "{_id: 0, name: \"by json\"}");
        await(() -> "by json".equals(table.get().getItem(0).getText(name)));
        // An empty list means neither edit was reported as an error.
        assertEquals(List.of(), dialogs);
    }
}
